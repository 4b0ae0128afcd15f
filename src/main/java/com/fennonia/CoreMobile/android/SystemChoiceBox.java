/*
 * Shows an alert dialog with up to three buttons and reports the tapped button's index to native
 * code through onChoiceSelected. It builds and shows the dialog directly, so it must run on the UI
 * thread; System.showChoiceBox posts it there.
 */
package com.fennonia.CoreMobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SystemChoiceBox {
	static private String s_title = null;
	static private String s_message = null;
	/**
	 * Arguments of the latest request; each call overwrites them before the dialog is built.
	 */
	static private List<String> s_choice_list = null;
	static public void showChoiceBox(String title, String message, List<String> choice_list) {
		s_title = title;
		s_message = message;
		s_choice_list = choice_list;
		
		   {
			Activity theActivity = (Activity)Cocos2dxActivity.getContext();
	 
		   	AlertDialog.Builder builder = new AlertDialog.Builder(theActivity);
	 
		   	builder.setTitle(s_title);
		   	builder.setMessage(s_message);
		   	
		   	List<String> choices = s_choice_list;
		   	// Choices map by position: index 0 goes to the positive button, 1 to neutral and 2 to
		   	// negative. Entries past the third are not shown, and an empty list gives a dialog
		   	// with no buttons.
		   	if (choices.size() >= 1) {
		   		String choice = choices.get(0);
		   		builder.setPositiveButton(choice, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onChoiceSelected(0);
					}   			
		   		});
		   	}
		   	if (choices.size() >= 2) {
		   		String choice = choices.get(1);
		   		builder.setNeutralButton(choice, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onChoiceSelected(1);
					}   			
		   		});
		   	}		   	
		   	if (choices.size() >= 3) {
		   		String choice = choices.get(2);
		   		builder.setNegativeButton(choice, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onChoiceSelected(2);
					}   			
		   		});
		   	}
		   	
	        AlertDialog alertDialog = builder.create();
		   	alertDialog.show();
		   } 
	}
	
	/**
	 * Implemented in the native library; the index passed is the chosen entry's position in the
	 * list.
	 */
	static public native void onChoiceSelected(int index);
}

/*
 * Wraps the Android DownloadManager for the game layer. downloadFile enqueues a URL, or reuses the
 * id of a matching active or completed download. getDownloadFilePercent turns that id's status
 * into a progress code, and openDownloadFile hands a finished file to the package installer
 * through installApk. Each call looks the download up again through the system service, so the
 * only state kept here is one notification receiver.
 */
package com.fennonia.CoreMobile.android;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SystemDownload {
    final static String TAG = "CoreMobile.SystemDownload";

    // Opens the downloads screen on a notification click: one, registered with the first download.
    static BroadcastReceiver s_notification_receiver = null;

    /**
     * Returns the id to pass to getDownloadFilePercent and openDownloadFile. A nonzero id from
     * getDownloadFileId means the same URL is already pending, running, paused or successful, so
     * no second request is enqueued. Failed downloads are not matched, so asking again for a
     * failed URL enqueues a fresh one.
     */
    public static long downloadFile ( String url ) {
        long            download_id = getDownloadFileId ( url );
        if ( download_id == 0 ) {
            DownloadManager download_manager = (DownloadManager) Cocos2dxActivity.getContext ().getSystemService ( Context.DOWNLOAD_SERVICE );

            DownloadManager.Request     request = new DownloadManager.Request ( Uri.parse ( url ) );

            download_id             =  download_manager.enqueue ( request );

            IntentFilter            intent_filter = new IntentFilter ( DownloadManager.ACTION_NOTIFICATION_CLICKED );

            // A receiver is built on every enqueue, but only the first one is registered; later
            // ones are dropped, so a single click handler serves all downloads.
            BroadcastReceiver       receiver = new BroadcastReceiver ()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    Intent open_intent = new Intent();
                    open_intent.setAction ( DownloadManager.ACTION_VIEW_DOWNLOADS );
                    open_intent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
                    Cocos2dxActivity.getContext ().startActivity ( open_intent );
                }
            };

            if ( s_notification_receiver == null ) {
                s_notification_receiver = receiver;
                // Registered on the application context rather than on the activity itself.
                Cocos2dxActivity.getContext ().getApplicationContext ().registerReceiver ( receiver, intent_filter );
            }
        }
        return download_id;
    }

    /**
     * Returns 0–100 while running, or a code: -1 failed, -2 paused, -3 pending, 200 successful.
     * When no row matches the id, status stays 0 and the result is 0; a running download whose
     * total is 0 also yields 0.
     */
    public static int getDownloadFilePercent ( long download_id ) {
        Cursor      cursor = null;
        long        size_downloaded = 0;
        long        size_total = 0;
        int         status = 0;

        try {
            DownloadManager.Query   query = new DownloadManager.Query ().setFilterById( download_id );
            DownloadManager         download_manager = (DownloadManager) Cocos2dxActivity.getContext ().getSystemService ( Context.DOWNLOAD_SERVICE );
            cursor = download_manager.query ( query );

            if ( cursor != null && cursor.moveToFirst () ) {
                size_downloaded = cursor.getInt ( cursor.getColumnIndexOrThrow ( DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR ) );
                size_total = cursor.getInt ( cursor.getColumnIndexOrThrow ( DownloadManager.COLUMN_TOTAL_SIZE_BYTES ) );
                status = cursor.getInt ( cursor.getColumnIndex ( DownloadManager.COLUMN_STATUS ) );
            }
        }
        finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }

        int     percent = 0;

        if ( status == DownloadManager.STATUS_FAILED ) {
            percent = -1;
        }
        else if ( status == DownloadManager.STATUS_PAUSED ) {
            percent = -2;
        }
        if ( status == DownloadManager.STATUS_PENDING ) {
            percent = -3;
        }
        if ( status == DownloadManager.STATUS_RUNNING && size_total != 0 ) {
            // Example: 5,000 of 20,000 bytes gives 500,000 / 20,000 = 25. Multiplying by 100 in
            // long before dividing keeps integer precision. The clamp holds the result within
            // 0–100 even when the reported total is negative (unknown) or smaller than the bytes
            // so far.
            percent = Math.max ( 0, Math.min ( 100, (int) (  ( ( size_downloaded * 100L ) / size_total ) ) ) );
        }
        if ( status == DownloadManager.STATUS_SUCCESSFUL ) {
            percent = 200;
        }

        return percent;
    }

    /**
     * Returns true only when the id's download succeeded, its local file still exists as a regular
     * file, and installApk started the intent; every other case returns false.
     */
    public static boolean openDownloadFile ( long download_id ) {
        boolean             ret_value = false;
        Cursor              cursor = null;

        try {
            DownloadManager.Query   query = new DownloadManager.Query ().setFilterById( download_id );
            DownloadManager         download_manager = (DownloadManager) Cocos2dxActivity.getContext ().getSystemService ( Context.DOWNLOAD_SERVICE );
            cursor = download_manager.query ( query );

            if ( cursor != null && cursor.moveToFirst () ) {
                int         status = cursor.getInt ( cursor.getColumnIndex ( DownloadManager.COLUMN_STATUS ) );

                if ( status == DownloadManager.STATUS_SUCCESSFUL ) {
                    String          filepath = cursor.getString ( cursor.getColumnIndex ( DownloadManager.COLUMN_LOCAL_FILENAME ) );
                    
                    final File      file = new File ( filepath );
                    if ( file.isFile () ) {
                        ret_value = installApk ( file );
                    }
                }
            }
        }
        finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }
        return ret_value;
    }

    /**
     * Asks the system to view the file with the package-archive MIME type, which routes it to the
     * package installer. setDataAndType replaces both values set just before it, so it alone
     * decides the intent's data and type. Returns false only if building or starting the intent
     * throws, for instance when no activity handles it.
     */
    protected static boolean installApk ( File apk_file ) {
        boolean             ret_value = true;

        try {
            Intent          intent = new Intent ();
            intent.setAction ( Intent.ACTION_VIEW );
            intent.addCategory ( "android.intent.category.DEFAULT" );
            intent.setType ( "application/vnd.android.package-archive" );
            intent.setData ( Uri.fromFile ( apk_file ) );
            intent.setDataAndType ( Uri.fromFile(apk_file), "application/vnd.android.package-archive" );
            intent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
            Cocos2dxActivity.getContext ().startActivity ( intent );
            ret_value = true;
        }
        catch ( Exception e ) {
            Log.e ( TAG, "Failed in installApk()" + e.getLocalizedMessage () );
            ret_value = false;
        }

        return ret_value;
    }

    /**
     * Scans every download in a successful, paused, pending or running state and returns the id of
     * the first one whose source URI equals url exactly, including case and query string; 0 means
     * none matched.
     */
    protected static long getDownloadFileId ( String url ) {
        long            download_id = 0;
        Cursor          cursor = null;

        try {
            DownloadManager.Query query = new DownloadManager.Query ().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
            DownloadManager download_manager = (DownloadManager) Cocos2dxActivity.getContext ().getSystemService ( Context.DOWNLOAD_SERVICE );
            cursor = download_manager.query ( query );

            if ( cursor != null && cursor.moveToFirst() ) {
                // The cursor is advanced by hand on a miss, so index only counts rows and ends the
                // walk at getCount.
                for ( int index = 0; index<cursor.getCount(); index++ ) {
                    String item_url = cursor.getString ( cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI) );
                    if ( item_url.equals(url) ) {
                        download_id = cursor.getInt ( cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID) );
                        break;
                    }
                    else {
                        cursor.moveToNext ();
                    }
                }
            }
        }
        finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }

        return download_id;
    }
}

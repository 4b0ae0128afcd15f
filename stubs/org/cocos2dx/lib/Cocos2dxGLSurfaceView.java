// Stand-in for the cocos2d-x engine's GL view; the project only names its class.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
}

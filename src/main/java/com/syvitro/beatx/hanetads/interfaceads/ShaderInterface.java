/*
 * Declares one method that returns a String for a given GLSurfaceView.
 */
package com.syvitro.beatx.hanetads.interfaceads;

import android.opengl.GLSurfaceView;

public interface ShaderInterface {
    public String getShader(GLSurfaceView syrevioGLSurfaceViewPlay);
}

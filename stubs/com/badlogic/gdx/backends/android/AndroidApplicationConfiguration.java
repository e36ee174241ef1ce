// Stand-in for libGDX's Android backend configuration: the real backend needs EGL/OpenGL ES,
// which Robolectric lacks. It carries no settings.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}

// A still water surface: height and velocity zero.
precision mediump float;
varying vec2 v_texCoord0;

void main() {
    gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);
}

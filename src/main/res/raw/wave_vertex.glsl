// Shared by the ripple's init, simulation and display programs.
attribute vec2 a_position;
attribute vec2 a_texCoord0;
attribute vec2 a_texCoord1;
uniform mat4 u_projTrans;
varying vec2 v_texCoord0;
varying vec2 v_texCoord1;

void main() {
    v_texCoord0 = a_texCoord0;
    v_texCoord1 = a_texCoord1;
    gl_Position = u_projTrans * vec4(a_position, 0.0, 1.0);
}

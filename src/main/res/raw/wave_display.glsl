// The wallpaper (texture_1) seen through the water whose heights are in texture_0: the slope
// of the surface shifts the lookup and lights the crests.
precision mediump float;
uniform sampler2D texture_0;
uniform sampler2D texture_1;
uniform vec2 size;
varying vec2 v_texCoord0;
varying vec2 v_texCoord1;

void main() {
    vec2 dx = vec2(1.0 / size.x, 0.0);
    vec2 dy = vec2(0.0, 1.0 / size.y);
    float slopeX = texture2D(texture_0, v_texCoord0 + dx).r - texture2D(texture_0, v_texCoord0 - dx).r;
    float slopeY = texture2D(texture_0, v_texCoord0 + dy).r - texture2D(texture_0, v_texCoord0 - dy).r;
    vec4 color = texture2D(texture_1, v_texCoord1 + vec2(slopeX, slopeY) * 0.02);
    gl_FragColor = vec4(color.rgb + vec3(slopeX * 0.3), 1.0);
}

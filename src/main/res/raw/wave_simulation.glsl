// One step of the wave equation on the size x size grid. texture_0 holds the previous height,
// texture_1 the current one (red channel); point is a drop (x, y in grid pixels, strength).
precision highp float;
uniform sampler2D texture_0;
uniform sampler2D texture_1;
uniform vec2 size;
uniform vec3 point;
uniform float time;
varying vec2 v_texCoord0;

void main() {
    vec2 dx = vec2(1.0 / size.x, 0.0);
    vec2 dy = vec2(0.0, 1.0 / size.y);
    float previous = texture2D(texture_0, v_texCoord0).r;
    float neighbours = texture2D(texture_1, v_texCoord0 - dx).r + texture2D(texture_1, v_texCoord0 + dx).r
            + texture2D(texture_1, v_texCoord0 - dy).r + texture2D(texture_1, v_texCoord0 + dy).r;
    float height = (neighbours * 0.5 - previous) * 0.985;
    if (point.z > 0.0) {
        float d = distance(v_texCoord0 * size, point.xy);
        height += point.z * max(0.0, 1.0 - d / 12.0);
    }
    gl_FragColor = vec4(height, 0.0, 0.0, 1.0);
}

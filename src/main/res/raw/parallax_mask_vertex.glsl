uniform mat4 uMVPMatrix;
uniform vec2 uOffset;
attribute vec4 aPosition;
attribute vec2 aTexCoords;
varying vec2 vTexCoords;
void main() {
    // The third coordinate of a grid vertex is the mask brightness: brighter parts move further.
    vTexCoords = aTexCoords;
    gl_Position = uMVPMatrix * vec4(aPosition.xy + uOffset * aPosition.z, 0.0, 1.0);
}

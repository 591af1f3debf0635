#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;

// texture0: the painted picture; texture1: the template, black lines on white
uniform sampler2D texture0;
uniform sampler2D texture1;
// 1 when a saved work is opened; its picture already holds the lines, and multiplying by the
// template again leaves it the same, so both cases compose alike
uniform int firstLaunch;

void main() {
    // white areas of the template show the picture, its black lines stay black on top; the
    // batch colour is left out, as its alpha is packed a little under 1 and the picture is read
    // back and drawn again after every change
    gl_FragColor = texture2D(texture0, v_texCoords) * texture2D(texture1, v_texCoords);
}

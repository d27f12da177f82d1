precision mediump float;
uniform vec4 vertex_color;
uniform float opacity;
void main() {
	gl_FragColor = vec4(vertex_color.rgb, 1.0) * vertex_color.a * opacity;
}

uniform mat4 modelviewprojection_matrix;
attribute vec4 vertex_position;
varying vec4 out_position;
void main() {
	gl_Position = modelviewprojection_matrix * vertex_position;
	out_position = gl_Position;
}

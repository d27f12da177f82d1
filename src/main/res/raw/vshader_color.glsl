uniform mat4 modelviewprojection_matrix;
attribute vec4 vertex_position;
void main() {
	gl_Position = modelviewprojection_matrix * vertex_position;
}

precision mediump float;
varying vec4 out_position;
void main() {
	float depth = (out_position.z / out_position.w + 1.0) * 0.5;
	gl_FragColor = vec4(depth, depth, depth, 1.0);
}

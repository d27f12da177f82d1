precision highp float;
varying vec4 out_position;
void main() {
	float depth = (out_position.z / out_position.w + 1.0) * 0.5;
	vec4 rgba = fract(depth * vec4(256.0 * 256.0 * 256.0, 256.0 * 256.0, 256.0, 1.0));
	gl_FragColor = rgba - rgba.xxyz * vec4(0.0, 1.0 / 256.0, 1.0 / 256.0, 1.0 / 256.0);
}

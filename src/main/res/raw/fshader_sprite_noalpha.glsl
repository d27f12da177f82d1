precision mediump float;
uniform sampler2D sampler_texture_1;
uniform float opacity;
uniform float trans_u, trans_v, ratio_u, ratio_v;
varying vec2 out_texture_coordinate;
void main() {
	vec2 uv = vec2(trans_u, trans_v) + out_texture_coordinate * vec2(ratio_u, ratio_v);
	gl_FragColor = vec4(texture2D(sampler_texture_1, uv).rgb * opacity, 1.0);
}

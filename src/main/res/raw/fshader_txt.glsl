precision mediump float;
uniform sampler2D sampler_texture_1;
uniform sampler2D sampler_texture_2;
uniform float opacity;
uniform float trans_u, trans_v, uv_normalisation;
uniform float r, g, b;
varying vec2 out_texture_coordinate;
void main() {
	vec2 uv = vec2(trans_u, trans_v) + out_texture_coordinate / uv_normalisation;
	vec4 glyph = texture2D(sampler_texture_1, uv);
	vec4 back = texture2D(sampler_texture_2, out_texture_coordinate);
	gl_FragColor = mix(back, vec4(r, g, b, 1.0), glyph.a) * opacity;
}

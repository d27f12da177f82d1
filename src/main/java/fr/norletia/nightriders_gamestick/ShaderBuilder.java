/*
 * Assembles OpenGL ES shader source text from fixed GLSL fragments and loops that emit one
 * numbered set of declarations and statements per light or shadow map. buildVertexShader and
 * buildFragmentShader emit the same per-light uniform and varying names, so their outputs link as
 * a pair. The fragment builder fills main in a fixed order: a textured, fog-dimmed colour, then
 * diffuse and specular lighting, then shadow attenuation, then added fog colour. Every fragment
 * string is a static, non-final field shared by all calls, so changing one alters every shader
 * built afterwards.
 */
package fr.norletia.nightriders_gamestick;

/**
 * Has only static builders and package-level string fields, so callers build shaders without an
 * instance.
 */
public final class ShaderBuilder {
	/**
	 * Ends each GLSL line; a few shadowSampling constants are joined without it, which GLSL
	 * accepts because it treats newlines as whitespace.
	 */
	private static final String NEWLINE = "\n";
	// precision
	static String precisionHeader = 
		"precision mediump float;" + NEWLINE +
		"precision lowp int;" + NEWLINE;
	// vertex
	static String vertexHeader = 
		"uniform mat4 view_matrix;" + NEWLINE +
		"uniform mat4 modelview_matrix;" + NEWLINE +
		"uniform mat4 modelviewprojection_matrix;" + NEWLINE +
		"attribute vec4 vertex_position;" + NEWLINE +
		"attribute vec2 texture_coordinate;" + NEWLINE +
		"attribute vec3 normal;" + NEWLINE +
		"varying vec2 out_texture_coordinate;" + NEWLINE +
		"varying vec3 N;" + NEWLINE +
		"varying vec4 out_position;" + NEWLINE +
        "varying vec3 v;" + NEWLINE +
        "vec3 get_out_light(vec3 _vec){" + NEWLINE +
        "\treturn vec3(view_matrix * vec4(_vec, 1.0));" + NEWLINE +
        "}" + NEWLINE +
        "vec4 get_shadow_coords(mat4 _matrix){" + NEWLINE +
        "\treturn _matrix * vertex_position;" + NEWLINE +
        "}" + NEWLINE;
	/**
	 * Spliced directly after "void main(){", so it has no braces of its own. The normal is
	 * transformed with w = 0.0 so translation is dropped. The clip-space position is copied to
	 * out_position because the fragment fog reads its z.
	 */
	static String vertexBody = 
        // vectors (normal, position)
        "\tN = normalize(vec3(modelview_matrix * vec4(normal, 0.0)));" + NEWLINE +
        "\tv = vec3(modelview_matrix * vertex_position);" + NEWLINE +
        // pass texture coordinates
        "\tout_texture_coordinate = texture_coordinate;" + NEWLINE +
        // final position
        "\tgl_Position = modelviewprojection_matrix * vertex_position;" + NEWLINE +
        // for fog
		"\tout_position = gl_Position;" + NEWLINE;
	// shadow sampling
	static String shadowSampling =
        "const float spread = 1024.0;" + // shadow map size
        "const vec2 poisson_disk_1 = vec2( -0.3527631, 0.1416009) / spread;" +
        "const vec2 poisson_disk_2 = vec2( 0.4125137, 0.1109607) / spread;" +
        "const vec2 poisson_disk_3 = vec2( -0.4528067, -0.5264733) / spread;" +
        "const vec2 poisson_disk_4 = vec2( -0.8467462, -0.04159627) / spread;" +
        "const vec2 poisson_disk_5 = vec2( -0.02207195, 0.660177) / spread;" +
        "const vec2 poisson_disk_6 = vec2( 0.2539271, -0.4699351) / spread;" +
        "const vec2 poisson_disk_7 = vec2( 0.8165025, -0.5218735) / spread;" +
        "const vec2 poisson_disk_8 = vec2( -0.0533806, -0.973252) / spread;" +
        "const vec2 poisson_disk_9 = vec2( 0.9966872, -0.04607931) / spread;" +
        "const vec2 poisson_disk_10 = vec2( 0.4964008, 0.8613864) / spread;" + 
        "const vec2 poisson_disk_11 = vec2( -0.6809464, 0.6708443) / spread;" +
        "const vec2 poisson_disk_12 = vec2( 0.8646415, 0.4654508) / spread;" +
	    // uniforms used by all fragment shaders
        "uniform float fog_mul, fog_r, fog_g, fog_b;" + NEWLINE +
        "uniform float opacity;" + NEWLINE +
        "uniform float min_diff, max_diff, spec_max;" + NEWLINE +
        // varyings
        "varying vec2 out_texture_coordinate;" + NEWLINE +
        "varying vec3 N;" + NEWLINE +
        "varying vec4 out_position;" + NEWLINE +
        "varying vec3 v;" + NEWLINE +
        // currently white only
        "const vec3 diff_color = vec3(1.0, 1.0, 1.0);" + NEWLINE +
        // functions
        "float unpack(sampler2D _sampler, vec2 _uv)" + NEWLINE +
        // unpack shadow map depth
        "{" + NEWLINE +
        "\tvec4 packedZValue = texture2D(_sampler, _uv);" + NEWLINE +
        "\tconst vec4 bitShifts = vec4(" + NEWLINE +
        "\t\t1.0 / (256.0 * 256.0 * 256.0)," + NEWLINE +
        "\t\t1.0 / (256.0 * 256.0)," + NEWLINE +
        "\t\t1.0 / 256.0," + NEWLINE +
        "\t\t1" + NEWLINE +
        "\t);" + NEWLINE +
        "\treturn dot(packedZValue , bitShifts);" + NEWLINE +
        "}" + NEWLINE +
        // model
	    "float get_shadow_model(vec4 _shadow_coords, sampler2D _sampler, vec3 _light){" + NEWLINE +
		"\tfloat zz = 0.0, zzz = 0.0;" + NEWLINE +
		"\tfloat sh = 1.0;" + NEWLINE +
        "\tif(_shadow_coords.w > 0.0){" + NEWLINE +
		"\t\tfloat uu = ((_shadow_coords.x / _shadow_coords.w) + 1.0) * 0.5;" + NEWLINE +
		"\t\tfloat vv = ((_shadow_coords.y / _shadow_coords.w) + 1.0) * 0.5;" + NEWLINE +
		"\t\tif((uu > 0.0) && (uu < 1.0) && (vv > 0.0) && (vv < 1.0)){" + NEWLINE +
		// bias calculation
		"\t\t\tvec3 L = normalize(_light - v);" +
		"\t\t\tfloat bias = 0.005; float new_bias = clamp(bias * tan(acos(dot(N, L))), 0.0, bias * 2.0);" +
		"\t\t\tzzz = (_shadow_coords.z / _shadow_coords.w) - new_bias;" + NEWLINE +
		"\t\t\tfloat sh_diff = (1.0 - min_diff) / 12.0;" +
		// 12 poisson disk samples
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_1);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_2);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_3);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_4);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_5);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_6);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_7);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_8);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_9);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_10);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_11);if(zz < zzz){\tsh -= sh_diff;}" +
        "zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_12);if(zz < zzz){\tsh -= sh_diff;}" +
		"\t\t}" + NEWLINE +
        "\t}" + NEWLINE +
        "\treturn sh;" + NEWLINE +
        "}" + NEWLINE +
        // road
	    "float get_shadow_road(vec4 _shadow_coords, sampler2D _sampler){" + NEWLINE +
		"\tfloat zz = 0.0, zzz = 0.0;" + NEWLINE +
        "\tfloat _shadow = 1.0;" + NEWLINE +
        "\tif(_shadow_coords.w > 0.0){" + NEWLINE +
		"\t\tfloat uu = ((_shadow_coords.x / _shadow_coords.w) + 1.0) / 2.0;" + NEWLINE +
		"\t\tfloat vv = ((_shadow_coords.y / _shadow_coords.w) + 1.0) / 2.0;" + NEWLINE +
		"\t\tif((uu > 0.0) && (uu < 1.0) && (vv > 0.0) && (vv < 1.0)){" + NEWLINE +
		"\t\t\tzz = unpack(_sampler, vec2(uu, vv));" + NEWLINE +
		"\t\t\tzzz = _shadow_coords.z / _shadow_coords.w;" + NEWLINE +
		"\t\t\tif(zz < zzz - 0.005) _shadow = min_diff;" + NEWLINE +
		"\t\t}" + NEWLINE +
        "\t}" + NEWLINE +
        "\treturn _shadow;" + NEWLINE +
        "}" + NEWLINE;
	// model fragment
	static String modelFragmentHeader = 
		"#define SPEC_SHININESS 8.0" + NEWLINE +
		"uniform sampler2D sampler_texture_1;" + NEWLINE;
	/**
	 * The fog factor grows with the absolute depth and reaches 1 at 48 × fog_mul; with fog_mul 1.0
	 * a depth of 24 gives 0.5, halving the texture colour. It declares fog_factor, which
	 * fogEpilogue uses later.
	 */
	static String modelFragmentBody = 
		"\tfloat fog_factor = clamp(abs(out_position.z) / (48.0 * fog_mul), 0.0, 1.0);" + NEWLINE +
		"\tgl_FragColor = texture2D(sampler_texture_1, out_texture_coordinate) * (1.0 - fog_factor);" + NEWLINE;
	// fog fragment
	static String fogEpilogue =
        "\tgl_FragColor += vec4(fog_r, fog_g, fog_b, 0.0) * fog_factor;" + NEWLINE +
        "\tgl_FragColor.a = 1.0;" + NEWLINE;
	// road fragment
	static String roadFragmentHeader = 
		"#define SPEC_SHININESS 8.0" + NEWLINE +
		"uniform sampler2D sampler_texture_1, sampler_texture_2;" + NEWLINE +
		"uniform float from_y;" + NEWLINE;
	/**
	 * Road fog reaches 1 at 128 × fog_mul, so depth 64 with fog_mul 1.0 gives 0.5. The two
	 * textures are shifted in v by from_y and cross-faded by opacity: opacity 0.25 gives 25% of
	 * texture 1 and 75% of texture 2.
	 */
	static String roadFragmentBody = 
		"\tfloat fog_factor = clamp(abs(out_position.z) / (128.0 * fog_mul), 0.0, 1.0);" + NEWLINE +
		"\tgl_FragColor = texture2D(sampler_texture_1, vec2(out_texture_coordinate.x, out_texture_coordinate.y - from_y)) * opacity * (1.0 - fog_factor);" + NEWLINE +
		"\tgl_FragColor += texture2D(sampler_texture_2, vec2(out_texture_coordinate.x, out_texture_coordinate.y - from_y)) * (1.0 - opacity) * (1.0 - fog_factor);" + NEWLINE;
	// vertex
    static String buildVertexShader(int _lights) {
    	// header
    	String vs = "";
        // Names count from 1 (in_light_1, shadow_coords_1 ...). The fragment builder emits the
        // same block, and the varyings must match by name for the two shaders to link.
        for(int i = 0; i < _lights; i++) {
	        vs += 
        		"uniform vec3 in_light_" + (i+1) + ";" + NEWLINE +
        		"uniform mat4 light_mvp_matrix_" + (i+1) + ";" + NEWLINE +
        		"varying vec4 shadow_coords_" + (i+1) + ";" + NEWLINE + 
        		"varying vec3 out_light_" + (i+1) + ";" + NEWLINE;
        }
        // Precision statements go first, then the per-light declarations, then the shared header
        // with its helper functions.
        vs = precisionHeader + vs + vertexHeader;
        // body
        vs += 
        	"void main(){" + NEWLINE +
        	vertexBody;
        // light and shadow matrices
        for(int i = 0; i < _lights; i++) {
        	// Runs inside main after vertexBody. Each light position goes through view_matrix into
        	// eye space, the same space as v, and each light's matrix projects the vertex into
        	// that light's shadow space.
        	vs += 
				"\tout_light_" + (i+1) + " = get_out_light(in_light_" + (i+1) + ");" + NEWLINE +
        		"\tshadow_coords_" + (i+1) + " = get_shadow_coords(light_mvp_matrix_" + (i+1) + ");" + NEWLINE;
        }
        // end
        vs += "}" + NEWLINE;
        // The returned text closes main once and has no trailing content.
        return vs;
    }
    // fragment
    static String buildFragmentShader(int _lights, int _shadows, DrawType _drawType) {
    	// header
        String fs = "";
        // Must stay identical to the vertex declarations so the out_light_ and shadow_coords_
        // varyings match.
        for(int i = 0; i < _lights; i++) {
	        fs += 
        		"uniform vec3 in_light_" + (i+1) + ";" + NEWLINE +
        		"uniform mat4 light_mvp_matrix_" + (i+1) + ";" + NEWLINE +
        		"varying vec4 shadow_coords_" + (i+1) + ";" + NEWLINE + 
        		"varying vec3 out_light_" + (i+1) + ";" + NEWLINE;
        }
        // Declares one sampler per shadow map. The shadow statements below also use
        // shadow_coords_i, which only the light loop declares, so the source compiles only when
        // _shadows is no more than _lights.
        for(int i = 0; i < _shadows; i++) {
	        fs += "uniform sampler2D sampler_texture_shadow_" + (i+1) + ";" + NEWLINE;
        }
        // body: lighting
        String light = "";
        // The accumulators exist only when there is at least one light, so a zero-light shader
        // keeps the unlit fogged texture colour.
        if(_lights > 0) light += 
        		"\tvec3 diff_factor = vec3(0.0, 0.0, 0.0);" + NEWLINE +
        		"\tvec3 spec_factor = vec3(0.0, 0.0, 0.0);" + NEWLINE +
				"\tvec3 L, diff, E, R, spec;" + NEWLINE;
        for(int i = 0; i < _lights; i++) {
	        // Each light's diffuse term is clamped to [min_diff, max_diff] and then divided by the
	        // light count, so the sum is an average. With two lights, a light facing away (dot 0)
	        // and min_diff 0.3 still adds 0.15. The specular exponent is 0.3 × 8 = 2.4.
	        light +=
	        		"\tL = normalize(out_light_" + (i+1) + " - v);" + NEWLINE +
					"\tdiff = diff_color * max(dot(N,L), 0.0);" + NEWLINE +
					"\tdiff = clamp(diff, min_diff, max_diff);" + NEWLINE +
					"\tdiff_factor += diff / " + _lights + ".0;" + NEWLINE +
					// specular
					"\tE = normalize(-v);" + NEWLINE +
		            "   R = normalize(-reflect(L,N));" + NEWLINE +
					"\tspec = vec3(1.0, 1.0, 1.0) * pow(max(dot(R,E), 0.0), 0.3 * SPEC_SHININESS);" + NEWLINE +
		            "   spec = clamp(spec, 0.0, spec_max);" + NEWLINE +
					"\tspec_factor += spec / " + _lights + ".0;" + NEWLINE;
        }
        // final light
        if(_lights > 0) 
        	light += "\tgl_FragColor.rgb = ((gl_FragColor.rgb * diff_factor) + spec_factor);" + NEWLINE;

    	// body: shadows
        String shadow = "";
        // Shadow factors multiply, so two maps that both return 0.5 give 0.25.
        if(_shadows > 0) shadow += 
    			"\tfloat shadow = 1.0;" + NEWLINE;
        // Road shadows take one depth sample with a fixed 0.005 bias and return either 1.0 or
        // min_diff. Every other draw type uses the 12-sample Poisson model, whose slope-scaled
        // bias is at most 0.01. Each model sample that is occluded subtracts (1 - min_diff)/12, so
        // full occlusion also ends at min_diff.
        if(_drawType == DrawType.ROAD) {
        	// for road...
	        for(int i = 0; i < _shadows; i++) {
	        	shadow +=
	            		"\tshadow *= get_shadow_road(shadow_coords_" + (i+1) + ", " + "sampler_texture_shadow_" + (i+1) + ");" + NEWLINE;
	        }
        }
        else {
	        for(int i = 0; i < _shadows; i++) {
	        	// Every shadow map gets out_light_1 as its bias direction, so model shadows need
	        	// at least one light.
	        	shadow +=
	            		"\tshadow *= get_shadow_model(shadow_coords_" + (i+1) + ", " + "sampler_texture_shadow_" + (i+1) + ", out_light_1);" + NEWLINE;
	        }
        }
        // Applied after the lighting line, so shadow darkens both diffuse and specular output.
        if(_shadows > 0) shadow += 
        		"\tgl_FragColor.rgb = (gl_FragColor.rgb * shadow);" + NEWLINE;

        // Prepends the precision statements so they come before every declaration.
        fs = precisionHeader +
    		fs;
        // model or road
        if(_drawType == DrawType.MODEL) {
        	// The model header must precede shadowSampling and the bodies because it defines
        	// SPEC_SHININESS and declares the texture sampler they use. main is opened here and
        	// closed only after fogEpilogue.
        	fs = fs + 
					modelFragmentHeader +
					shadowSampling + 
        			"void main(){" + NEWLINE +
					modelFragmentBody + 
					light +
					shadow;
        }
        else if(_drawType == DrawType.ROAD) {
        	// Same layout with the road header, which adds a second sampler and from_y. Any draw
        	// type other than MODEL or ROAD returns an empty string before the fog is added.
        	fs = fs + 
					roadFragmentHeader +
					shadowSampling + 
        			"void main(){" + NEWLINE +
					roadFragmentBody +
					light +
					shadow;
        }
        else return "";
        // fog & end
        fs += 
        		fogEpilogue + 
        		"}" + NEWLINE;
        // By this point fogEpilogue has added the fog colour and forced alpha to 1.0, and the
        // closing brace has ended main.
        return fs;
    }
    /**
     * Instances carry no state, since every member is static.
     */
    public ShaderBuilder() {
    }

}

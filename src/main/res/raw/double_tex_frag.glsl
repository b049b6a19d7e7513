precision mediump float;
uniform sampler2D u_texture0;
uniform sampler2D u_texture1;
varying vec2 v_texcoord0;
varying vec2 v_texcoord1;

void main()
{
    vec4 color = texture2D(u_texture0, v_texcoord0);
    gl_FragColor = vec4(color.rgb, color.a * texture2D(u_texture1, v_texcoord1).a);
}

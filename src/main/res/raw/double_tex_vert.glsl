uniform mat4 u_mvp;
attribute vec4 a_position;
attribute vec2 a_texcoord0;
attribute vec2 a_texcoord1;
varying vec2 v_texcoord0;
varying vec2 v_texcoord1;

void main()
{
    v_texcoord0 = a_texcoord0;
    v_texcoord1 = a_texcoord1;
    gl_Position = u_mvp * a_position;
}

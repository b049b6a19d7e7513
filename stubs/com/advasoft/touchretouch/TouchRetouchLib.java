// Stand-in for com.advasoft.touchretouch.TouchRetouchLib, the JNI bridge to the TouchRetouch
// native retouch engine and its GL renderer, which no registry here serves. Plain: it keeps no
// picture, so the zoom stays at 1, there is never anything to undo, redo or save, Go succeeds
// without changing anything and SaveImage writes no file.
package com.advasoft.touchretouch;

public class TouchRetouchLib
{
    public static void init(int width, int height, int orientation, int sdkVersion)
    {
    }

    public static void initResources(int orientation)
    {
    }

    public static void surfaceChanged(int orientation)
    {
    }

    public static void setUndoPath(String path)
    {
    }

    public static void loadResourcesDoubleTexFrag(String source)
    {
    }

    public static void loadResourcesDoubleTexVert(String source)
    {
    }

    public static void loadResourcesNoTexFrag(String source)
    {
    }

    public static void loadResourcesNoTexVert(String source)
    {
    }

    public static void loadResourcesSingleTexFrag(String source)
    {
    }

    public static void loadResourcesSingleTexVert(String source)
    {
    }

    public static void setCloneTextures(int[] maskTextures, int sourceTexture)
    {
    }

    public static void splitImage2(int[] textures, int width, int height, int texNumWidth, int texNumHeight, int partSize)
    {
    }

    public static void splitImage3(String fileName, int scale, int orientation)
    {
    }

    public static void SetScreenSize(int width, int height)
    {
    }

    public static void SetMargins(int top, int bottom)
    {
    }

    public static void SetRetouchAnimation(boolean show)
    {
    }

    public static void SetFingerMoveHintMode(int mode)
    {
    }

    public static void SetEditTool(int tool, int brushSize)
    {
    }

    public static void SetBrushSize(int size)
    {
    }

    public static void SetCloneStampType(int cloneMode, int flipMode)
    {
    }

    public static void nativeTouch(int x, int y, int action, int pointerId)
    {
    }

    public static void step(float deltaTime)
    {
    }

    public static void ZoomPicture(boolean zoomIn)
    {
    }

    public static float GetZoom()
    {
        return 1f;
    }

    public static int getPanelsVisible()
    {
        return 0;
    }

    public static int getUndoState()
    {
        return 0;
    }

    public static int getRedoState()
    {
        return 0;
    }

    public static void OnUndoSelected()
    {
    }

    public static void OnRedoSelected()
    {
    }

    public static void OnClearAllSelected()
    {
    }

    public static boolean OnGoSelected()
    {
        return true;
    }

    public static boolean NeedToSave()
    {
        return false;
    }

    public static void SaveImage(String path, int width, int height)
    {
    }

    public static void ImageSaved()
    {
    }
}

// Stand-in for com.zhihu.matisse:matisse (engine.impl.GlideEngine), which no registry here serves.
// The system picker that SelectionCreator starts draws its own thumbnails, so the engine the
// caller hands over has nothing to load.
package com.zhihu.matisse.engine.impl;

/**
 * Empty, unlike Matisse's, which implements ImageEngine.
 */
public class GlideEngine {
}

// Stand-in for Matisse 0.5 (com.zhihu.matisse.engine.impl.GlideEngine): the system picker draws its own thumbnails, so it holds nothing.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}

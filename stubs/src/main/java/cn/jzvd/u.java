// Stand-in for JiaoZiVideoPlayer 7.x (cn.jzvd.JZMediaInterface, obfuscated u): the media engine; here it only keeps the volume.
package cn.jzvd;

public class u {
    public float leftVolume = 1f;
    public float rightVolume = 1f;

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }
}

package g3.version2.saveproject.itemData;

/**
 * One music track: its original file (pathDefault), the file used now (path, e.g. after a voice
 * effect), fade in/out in seconds, volume (1 = as recorded) and the chosen voice effect.
 */
public class ItemMusicData {
    private final String pathDefault;
    private String path;
    private String nameMp3;
    private int durationFadeIn = 0;
    private int durationFadeOut = 0;
    private float volume = 1f;
    private int positionEffectVoice = 0;

    public ItemMusicData(String pathDefault, String nameMp3) {
        this.pathDefault = pathDefault;
        this.path = pathDefault;
        this.nameMp3 = nameMp3;
    }

    public String getPathDefault() { return pathDefault; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getNameMp3() { return nameMp3; }
    public void setNameMp3(String nameMp3) { this.nameMp3 = nameMp3; }
    public int getDurationFadeIn() { return durationFadeIn; }
    public void setDurationFadeIn(int durationFadeIn) { this.durationFadeIn = durationFadeIn; }
    public int getDurationFadeOut() { return durationFadeOut; }
    public void setDurationFadeOut(int durationFadeOut) { this.durationFadeOut = durationFadeOut; }
    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
    public int getPositionEffectVoice() { return positionEffectVoice; }
    public void setPositionEffectVoice(int positionEffectVoice) { this.positionEffectVoice = positionEffectVoice; }
}

package com.melreto.social.main.personalshow.model;

/**
 * One sample of a remix pack, as listed in the pack's params.json: its file name, pack (style
 * parent), colour group (styleId), kind ("loop" or "sound") and length in beats. The decoded PCM,
 * its WAV header and the play state (current beat, playing or stopped) are filled at run time and
 * are not part of the JSON.
 */
public class MixtureInfo {

    private String name;
    private String styleParent;
    private int styleId;
    private String type;
    private int beats;

    private transient byte[] data;
    private transient WavInfo wavInfo;
    private transient int currentPosition;
    private transient MixtureStateType mixtureStateType = MixtureStateType.STOP;

    public String getName() {
        return name;
    }

    public String getStyleParent() {
        return styleParent;
    }

    public int getStyleId() {
        return styleId;
    }

    public String getType() {
        return type;
    }

    /**
     * Length in beats; at least 1, so the PCM can always be sliced by it.
     */
    public int getBeats() {
        return beats > 0 ? beats : 1;
    }

    /**
     * The sample's PCM data (WAV header removed); empty until loaded.
     */
    public byte[] getData() {
        return data == null ? new byte[0] : data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setWavInfo(WavInfo wavInfo) {
        this.wavInfo = wavInfo;
    }

    /**
     * The beat being played, 0 to beats - 1.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public MixtureStateType getMixtureStateType() {
        return mixtureStateType;
    }

    public void setMixtureStateType(MixtureStateType mixtureStateType) {
        this.mixtureStateType = mixtureStateType;
    }
}

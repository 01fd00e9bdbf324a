/*
 * A bean with five string fields, each with one getter and one setter that store and return the
 * value as given, with no checks or conversion; a field stays null until its setter runs.
 */
package in.jalvomex.videoeditor.animatedslideshow.Other;

/**
 * One effect of the API's effect list, as EffectActivity fills it.
 */
public class EffectDownload {
    /**
     * Even the id and accuracy are held as strings, so any numeric use has to parse them first.
     */
    private String effect_id;
    private String effect_name;
    private String effect_thumb;
    private String effect_zip;
    private String effect_accuracy;

    public String getEffect_id() {
        return effect_id;
    }

    public void setEffect_id(String effect_id) {
        this.effect_id = effect_id;
    }

    public String getEffect_name() {
        return effect_name;
    }

    public void setEffect_name(String effect_name) {
        this.effect_name = effect_name;
    }

    public String getEffect_thumb() {
        return effect_thumb;
    }

    public void setEffect_thumb(String effect_thumb) {
        this.effect_thumb = effect_thumb;
    }

    public String getEffect_zip() {
        return effect_zip;
    }

    public void setEffect_zip(String effect_zip) {
        this.effect_zip = effect_zip;
    }

    public String getEffect_accuracy() {
        return effect_accuracy;
    }

    public void setEffect_accuracy(String effect_accuracy) {
        this.effect_accuracy = effect_accuracy;
    }
}

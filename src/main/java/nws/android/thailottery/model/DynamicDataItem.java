/*
 * Mutable holder of seven string fields: an id, a key, a name, three data slots and an image. Each
 * is stored and returned as given, with no parsing, defaults or checks, and any unset field reads
 * as null.
 */
package nws.android.thailottery.model;

public class DynamicDataItem {
    /**
     * The variant_id and variant_name names match keys in the DummyData JSON, but nothing here
     * reads that JSON; filling these fields is left to the caller.
     */
    private String variant_id;
    private String variant_key;
    private String variant_name;
    private String variant_data1;
    private String variant_data2;
    private String variant_data3;
    private String variant_image;

    public String getVariant_id() {
        return variant_id;
    }

    public void setVariant_id(String variant_id) {
        this.variant_id = variant_id;
    }

    public String getVariant_key() {
        return variant_key;
    }

    public void setVariant_key(String variant_key) {
        this.variant_key = variant_key;
    }

    public String getVariant_name() {
        return variant_name;
    }

    public void setVariant_name(String variant_name) {
        this.variant_name = variant_name;
    }

    public String getVariant_data1() {
        return variant_data1;
    }

    public void setVariant_data1(String variant_data1) {
        this.variant_data1 = variant_data1;
    }

    public String getVariant_data2() {
        return variant_data2;
    }

    public void setVariant_data2(String variant_data2) {
        this.variant_data2 = variant_data2;
    }

    public String getVariant_data3() {
        return variant_data3;
    }

    public void setVariant_data3(String variant_data3) {
        this.variant_data3 = variant_data3;
    }

    public String getVariant_image() {
        return variant_image;
    }

    public void setVariant_image(String variant_image) {
        this.variant_image = variant_image;
    }
}

/*
 * Gson model for a radio catalogue: one radio_list holding a version code and a list of groups,
 * each with a type and radios listed directly, by country or by city. Keys starting with "-" are
 * bound through @SerializedName; all other fields match their JSON key by name.
 */
package com.example.lichunyu.radio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root object; radio_list stays null when the JSON has no such key, as Gson leaves absent fields
 * at their defaults.
 */
public class RadioJson {

    public RadioListBean getRadio_list() {
        return radio_list;
    }

    public void setRadio_list(RadioListBean radio_list) {
        this.radio_list = radio_list;
    }

    /**
     * Filled from the "radio_list" key, matched by field name.
     */
    private RadioListBean radio_list;

    public static class RadioListBean {

        private VersionBean version;
        /**
         * One entry per group; null rather than empty when the key is missing.
         */
        private List<RadiosBean> radios;



        public VersionBean getVersion() {
            return version;
        }

        public void setVersion(VersionBean version) {
            this.version = version;
        }

        public List<RadiosBean> getRadios() {
            return radios;
        }

        public void setRadios(List<RadiosBean> radios) {
            this.radios = radios;
        }

        /**
         * Holds only the catalogue's version number; an absent "code" key leaves it 0.
         */
        public static class VersionBean {
            private int code;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }
        }

        /**
         * A group: the JSON key "-type" fills type, and a group may carry any of three radio
         * lists, each null when its key is absent.
         */
        public static class RadiosBean {

            @SerializedName("-type")
            private String type;
            /**
             * Radios listed straight under the group, without a country or city level.
             */
            private List<RadioBean> radio;
            /**
             * Radios grouped by country; each country carries its own radio list.
             */
            private List<CountryBean> country;
            /**
             * Radios grouped by city, in the same shape as the countries.
             */
            private List<CityBean> city;




            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<RadioBean> getRadio() {
                return radio;
            }

            public void setRadio(List<RadioBean> radio) {
                this.radio = radio;
            }

            public List<CountryBean> getCountry() {
                return country;
            }

            public void setCountry(List<CountryBean> country) {
                this.country = country;
            }

            public List<CityBean> getCity() {
                return city;
            }

            public void setCity(List<CityBean> city) {
                this.city = city;
            }

            /**
             * A station taken from "-name" and "-url"; the same two keys fill RadioBeanXX and
             * RadioBeanX, so the three classes differ only in where they sit.
             */
            public static class RadioBean {

                @SerializedName("-name")
                private String name;
                @SerializedName("-url")
                private String url;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * A country named by "-name", with its stations under the plain "radio" key.
             */
            public static class CountryBean {

                @SerializedName("-name")
                private String name;
                private List<RadioBeanXX> radio;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<RadioBeanXX> getRadio() {
                    return radio;
                }

                public void setRadio(List<RadioBeanXX> radio) {
                    this.radio = radio;
                }

                /**
                 * Station inside a country; same fields and keys as RadioBean.
                 */
                public static class RadioBeanXX {

                    @SerializedName("-name")
                    private String name;
                    @SerializedName("-url")
                    private String url;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }

            /**
             * A city named by "-name", with its stations under the plain "radio" key.
             */
            public static class CityBean {

                @SerializedName("-name")
                private String name;
                private List<RadioBeanX> radio;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<RadioBeanX> getRadio() {
                    return radio;
                }

                public void setRadio(List<RadioBeanX> radio) {
                    this.radio = radio;
                }

                /**
                 * Station inside a city; same fields and keys as RadioBean.
                 */
                public static class RadioBeanX {

                    @SerializedName("-name")
                    private String name;
                    @SerializedName("-url")
                    private String url;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }
        }
    }

}

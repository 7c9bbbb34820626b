/*
 * Keeps one process-wide catalogue of radio stations. parseRadios decrypts an AES-encrypted JSON
 * station list, read from a cache file or, if that fails, from the bundled asset, and sorts the
 * stations into recommended, country, local-by-city, network and abroad-by-country collections.
 * Every station except the recommended ones is also appended to totalRadios. It then fetches a
 * remote list in the background; when that list has a higher version code, it rewrites the cache
 * file and calls the registered RadioManagerListeners. The playing station and the favourites are
 * kept in memory and mirrored into preferences, so navigation and favourites survive restarts.
 */
package com.example.lichunyu.radio.bean;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.lichunyu.radio.MainApplication;
import com.example.lichunyu.radio.utils.SpUtil;
import com.google.gson.Gson;
import com.lafonapps.common.Common;
import com.lafonapps.common.NotificationCenter;
import com.lafonapps.common.preferences.Preferences;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RadioManager {
    /**
     * Set at the end of parseRadios so its body runs once per process; a second parse would append
     * every station again to the lists and maps.
     */
    private boolean dataInit = false;
    /**
     * Version code of the list parsed at startup; the background fetch compares the remote version
     * against it.
     */
    private int versionCode;
    /**
     * Playback order for next/previous: country, local, network and abroad stations in the order
     * their groups appear in the JSON; recommended stations are never added here.
     */
    private List<Radio> totalRadios = new ArrayList<>();
    /**
     * LinkedHashMap keeps cities in JSON order, so getAllLocals returns them in that order.
     */
    private Map<String, List<Radio>> localRadioMap = new LinkedHashMap<>();
    private List<Radio> recommendRadios = new ArrayList<>();
    private List<Radio> countryRadios = new ArrayList<>();
    private List<Radio> networkRadios = new ArrayList<>();
    private Map<String, List<Radio>> abroadRadioMap = new LinkedHashMap<>();
    /**
     * Stays empty until parseRadios finds a cache directory; both cache writes in the network
     * callback are skipped while it is empty.
     */
    private String dirJsonPath = "";
    /**
     * Matched against each group's type field in the JSON; groups whose type matches none of these
     * five are ignored.
     */
    private static final String RADIO_TYPE_RECOMMEND = "recommend";
    private static final String RADIO_TYPE_COUNTRY = "country";
    private static final String RADIO_TYPE_LOCAL = "local";
    private static final String RADIO_TYPE_NETWORK = "network";
    private static final String RADIO_TYPE_ABROAD = "abroad";

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final RadioManager RADIO_MANAGER = new RadioManager();
    /**
     * Null until setPlayingRadio runs; while null, getPlayingRadio falls back to preferences.
     */
    private Radio currentRadio;

    /**
     * Loaded lazily by getFavoriteRadios; addToFavorite and removeFromFavorite use the field
     * directly, so getFavoriteRadios must have been called first.
     */
    private List<Radio> favoriteRadios;

    /**
     * Notified after a newer remote list has been written to the cache; the in-memory lists stay
     * as parsed, because dataInit blocks a second parse in this process.
     */
    public static interface RadioManagerListener {
        void onWriteFile();
    }

    private List<RadioManagerListener> radioManagerListeners;

    private RadioManager() {
        // 网络回调线程遍历监听者时，界面线程可同时添加或移除
        radioManagerListeners = new CopyOnWriteArrayList<>();
    }

    public static RadioManager getInstance() {
        return RADIO_MANAGER;
    }

    /**
     * Wraps around: with 5 stations and the playing one at index 4, index becomes 0. A playing
     * station that is absent from totalRadios, such as a recommended one, yields the first
     * station. contains and indexOf compare using Radio's equals.
     */
    public Radio getNextRadio() {
        Radio radio = getPlayingRadio();
        if (totalRadios != null && totalRadios.size() != 0) {
            if (totalRadios.contains(radio)) {
                int index = totalRadios.indexOf(radio);
                if (index == totalRadios.size() - 1) {
                    index = 0;
                } else {
                    index++;
                }
                radio = totalRadios.get(index);
            } else {
                radio = totalRadios.get(0);
            }
        } else {
            // With no stations loaded, a toast is shown and the playing station is returned
            // unchanged.
            Toast.makeText(MainApplication.getContext(), "电台正在加载", Toast.LENGTH_SHORT).show();
        }
        return radio;
    }

    /**
     * Mirror of getNextRadio: with 5 stations, index 0 wraps to 4, and any other index steps back
     * by one.
     */
    public Radio getPreviousRadio() {
        Radio radio = getPlayingRadio();
        if (totalRadios != null && totalRadios.size() != 0) {
            if (totalRadios.contains(radio)) {
                int index = totalRadios.indexOf(radio);
                if (index == 0) {
                    index = totalRadios.size() - 1;
                } else {
                    index--;
                }
                radio = totalRadios.get(index);
            } else {
                radio = totalRadios.get(0);
            }
        } else {
            Toast.makeText(MainApplication.getContext(), "电台正在加载", Toast.LENGTH_SHORT).show();
        }

        return radio;
    }

    /**
     * The getters hand out the live collections, not copies, so a caller's changes alter the
     * manager's state.
     */
    public List<Radio> getTotalRadios() {
        return totalRadios;
    }

    public Map<String, List<Radio>> getLocalRadioMap() {
        return localRadioMap;
    }

    public List<Radio> getRecommendRadios() {
        return recommendRadios;
    }

    public List<Radio> getCountryRadios() {
        return countryRadios;
    }

    public List<Radio> getNetworkRadios() {
        return networkRadios;
    }

    public Map<String, List<Radio>> getAbroadRadioMap() {
        return abroadRadioMap;
    }

    /**
     * Any exception while checking, such as a null path reaching the File constructor, is
     * swallowed and yields false.
     */
    public boolean fileIsExists(String strFile) {
        boolean isExist = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                isExist = true;
            }
        } catch (Exception e) {

        }
        return isExist;
    }

    public void parseRadios(Context context) {
        if (!dataInit) {
            // getDiskCacheDir can return null; in that case dirJsonPath stays empty, no cache is
            // read or written, and only the bundled asset is parsed.
            if (getDiskCacheDir(context) != null) {
                // Deletes the cache file of the older name so that only VersionData_2.o is used;
                // failures during deletion are ignored.
                String oldDirPath = getDiskCacheDir(context) + "/VersionData.o";
                try {
                    File file = new File(oldDirPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {

                }
                dirJsonPath = getDiskCacheDir(context) + "/VersionData_2.o";

            }
            InputStreamReader inputStreamReader = null;
            String json = "";
            // Stays true unless the cache file is both read and decrypted successfully; while
            // true, the bundled asset is parsed instead.
            boolean isNewVersion = true;

            if (fileIsExists(dirJsonPath)) {
                try {
                    File cacheFile = new File(dirJsonPath);
                    FileInputStream fileInputStream = new FileInputStream(cacheFile);

                    inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the ciphertext is rebuilt as one unbroken
                    // string.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    inputStreamReader.close();

                    try {
                        String password = "PASSWORD_PLACEHOLDER";
                        String salt = "radio";
                        // The key comes from a fixed password and salt; the same derivation is
                        // used for the cache, the asset and the remote data, so all three must be
                        // encrypted with this key.
                        AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.generateKeyFromPassword(password, salt.getBytes());
                        json = AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(sb.toString()), keys);
                        // Reached only after decryption succeeds, so a corrupted cache falls
                        // through to the bundled asset.
                        isNewVersion = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (isNewVersion) {
                // 缓存不可用时读取内置的电台数据
                try {
                    InputStream inputStream = MainApplication.getContext().getAssets().open("VersionData.o");
                    inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    inputStreamReader.close();

                    try {
                        String password = "PASSWORD_PLACEHOLDER";
                        String salt = "radio";
                        AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.generateKeyFromPassword(password, salt.getBytes());
                        json = AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(sb.toString()), keys);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Gson gson = new Gson();
            // Whichever source was decrypted supplies the version code that becomes the baseline
            // for the remote comparison.
            RadioJson radioJson = gson.fromJson(json, RadioJson.class);
            versionCode = radioJson.getRadio_list().getVersion().getCode();
            List<RadioJson.RadioListBean.RadiosBean> typeRadios = radioJson.getRadio_list().getRadios();
            for (int i = 0; i < typeRadios.size(); i++) {
                String type = typeRadios.get(i).getType();
                // Recommended stations go only to recommendRadios, so getNextRadio and
                // getPreviousRadio never reach them.
                if (RADIO_TYPE_RECOMMEND.equals(type)) {
                    List<RadioJson.RadioListBean.RadiosBean.RadioBean> radioBeans = typeRadios.get(i).getRadio();
                    for (int j = 0; j < radioBeans.size(); j++) {
                        Radio radio = new Radio(radioBeans.get(j).getName(), radioBeans.get(j).getUrl());
                        recommendRadios.add(radio);
                    }
                } else if (RADIO_TYPE_COUNTRY.equals(type)) {
                    List<RadioJson.RadioListBean.RadiosBean.RadioBean> radioBeans = radioJson.getRadio_list().getRadios().get(i).getRadio();
                    for (int j = 0; j < radioBeans.size(); j++) {
                        Radio radio = new Radio(radioBeans.get(j).getName(), radioBeans.get(j).getUrl());
                        totalRadios.add(radio);
                        countryRadios.add(radio);
                    }
                } else if (RADIO_TYPE_LOCAL.equals(type)) {
                    List<RadioJson.RadioListBean.RadiosBean.CityBean> cities = radioJson.getRadio_list().getRadios().get(i).getCity();
                    for (int j = 0; j < cities.size(); j++) {
                        String city = radioJson.getRadio_list().getRadios().get(i).getCity().get(j).getName();
                        // A city name that appears twice in the JSON merges into a single list,
                        // not two entries.
                        List<Radio> radioList = localRadioMap.get(city);
                        if (radioList == null) {
                            radioList = new ArrayList<>();
                            localRadioMap.put(city, radioList);
                        }
                        List<RadioJson.RadioListBean.RadiosBean.CityBean.RadioBeanX> radioBeans = cities.get(j).getRadio();
                        for (int k = 0; k < radioBeans.size(); k++) {
                            Radio radio = new Radio(radioBeans.get(k).getName(), radioBeans.get(k).getUrl());
                            totalRadios.add(radio);
                            radioList.add(radio);
                        }
                    }
                } else if (RADIO_TYPE_NETWORK.equals(type)) {
                    List<RadioJson.RadioListBean.RadiosBean.RadioBean> radioBeans = radioJson.getRadio_list().getRadios().get(i).getRadio();
                    for (int j = 0; j < radioBeans.size(); j++) {
                        Radio radio = new Radio(radioBeans.get(j).getName(), radioBeans.get(j).getUrl());
                        totalRadios.add(radio);
                        networkRadios.add(radio);
                    }
                } else if (RADIO_TYPE_ABROAD.equals(type)) {
                    // Abroad stations are grouped by country name with the same merge rule used
                    // for local cities.
                    List<RadioJson.RadioListBean.RadiosBean.CountryBean> countries = radioJson.getRadio_list().getRadios().get(i).getCountry();
                    for (int j = 0; j < countries.size(); j++) {
                        String country = radioJson.getRadio_list().getRadios().get(i).getCountry().get(j).getName();
                        List<Radio> radioList = abroadRadioMap.get(country);
                        if (radioList == null) {
                            radioList = new ArrayList<>();
                            abroadRadioMap.put(country, radioList);
                        }
                        List<RadioJson.RadioListBean.RadiosBean.CountryBean.RadioBeanXX> radioBeans = countries.get(j).getRadio();
                        for (int k = 0; k < radioBeans.size(); k++) {
                            Radio radio = new Radio(radioBeans.get(k).getName(), radioBeans.get(k).getUrl());
                            totalRadios.add(radio);
                            radioList.add(radio);
                        }
                    }
                }
            }
            // Both timeouts are 60 seconds. enqueue runs the request asynchronously, so
            // parseRadios returns before the remote list arrives.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url("https://fm-data.example/version/VersionData_2.o")
                    .build();
            // Network failures are ignored; the data parsed above stays in use.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The raw ciphertext, not the decrypted JSON, is what gets cached, which
                        // matches how the cache file is decrypted on the next launch.
                        String jsonStr = response.body().string();
                        String password = "PASSWORD_PLACEHOLDER";
                        String salt = "radio";
                        AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.generateKeyFromPassword(password, salt.getBytes());
                        String decryptedJson = AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(jsonStr),
                                keys);
                        RadioJson radioJson = new Gson().fromJson(decryptedJson, RadioJson.class);
                        // Example: baseline 3 and remote 4 means the cache is written and
                        // listeners are called; with remote 3, the data is written only when no
                        // cache file exists yet.
                        int nextVersionCode = radioJson.getRadio_list().getVersion().getCode();

                        // 远程数据版本更新时写入缓存并通知监听者
                        if (nextVersionCode > versionCode) {
                            if (!dirJsonPath.equals("")) {
                                writeToFile(dirJsonPath, jsonStr);
                            }
                            // onWriteFile runs on OkHttp's background callback thread, not on the
                            // main thread.
                            for (RadioManagerListener listener : radioManagerListeners) {
                                listener.onWriteFile();
                            }
                        } else {
                            // Covers a first launch or a deleted cache: the remote data is stored
                            // even at the same version, so the next launch reads it instead of the
                            // asset.
                            if (!fileIsExists(dirJsonPath) && !dirJsonPath.equals("")) {
                                writeToFile(dirJsonPath, jsonStr);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in reading, decrypting or parsing the response leaves the
                        // cache file untouched.
                        e.printStackTrace();
                        Log.v("====加密失败===", "======");
                    }
                }
            });
            // Set right after the request is queued, whether or not the remote fetch later
            // succeeds.
            dataInit = true;
        }
    }

    /**
     * Adding the same listener twice is a no-op. Screens remove theirs with
     * removeRadioManagerListener when they are destroyed.
     */
    public void addRadioManagerListener(RadioManagerListener listener) {
        if (radioManagerListeners.contains(listener)) {
            Log.v("==Listeners==", radioManagerListeners.size() + "");
        } else {
            radioManagerListeners.add(listener);
            Log.v("==Listeners==", "添加了Listeners");
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeRadioManagerListener(RadioManagerListener listener) {
        radioManagerListeners.remove(listener);
    }

    /**
     * Keyed by city name from localRadioMap; returns null for an unknown city.
     */
    public List<Radio> getRadios(String city) {
        return localRadioMap.get(city);
    }

    /**
     * Overwrites any existing file rather than appending. out.close flushes the UTF-8 writer
     * before the finally block closes the underlying stream.
     */
    public void writeToFile(String filePathName, String content) throws IOException {
        File file = new File(filePathName);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        OutputStreamWriter out = new OutputStreamWriter(fileOutputStream, "utf-8");
        try {
            out.write(content);
            out.close();
        } finally {
            // 写入失败时也关闭文件
            fileOutputStream.close();
        }
    }

    /**
     * Looks up abroadRadioMap, not countryRadios, and returns null for a country it does not
     * contain.
     */
    public List<Radio> getCountryRadios(String key) {
        return abroadRadioMap.get(key);
    }

    /**
     * Returns a fresh list of the map's keys in insertion order, so callers may modify it without
     * touching the map.
     */
    public List<String> getAllLocals() {
        Set<String> keySet = localRadioMap.keySet();
        return new ArrayList<>(keySet);
    }

    public List<String> getAllCountrys() {
        Set<String> keySet = abroadRadioMap.keySet();
        return new ArrayList<>(keySet);
    }

    /**
     * The external cache directory is chosen when external storage is mounted or not removable; if
     * getExternalCacheDir then returns null, the result is null and the internal cache is not
     * tried. Otherwise the internal cache directory is used.
     */
    public String getDiskCacheDir(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().toString();
            }
        } else if (context.getCacheDir() != null) {
            cachePath = context.getCacheDir().toString();
        }

        return cachePath;
    }

    /**
     * Reads the older playName and playUrl keys, each with a default. It then sets isPlayingRadio
     * so later lookups use the stored PlayingRadio, and makes the result current.
     */
    private Radio getOldVersionRadio() {
        String name = (String) Preferences.getInstance().getValue("playName", "CNR中国之声");
        String url = (String) Preferences.getInstance().getValue("playUrl", "http://audio1.china-plus.net:31080/10.102.62.44/radios/100001/index_100001.m3u8");
        Preferences.getInstance().putValue("isPlayingRadio", true);
        Radio radio = new Radio(name, url);
        setPlayingRadio(radio);
        return radio;
    }

    /**
     * Resolution order: currentRadio, then the stored PlayingRadio once isPlayingRadio is true,
     * otherwise the older keys. The stored value is not assigned to currentRadio, so each call
     * reads preferences again until a radio is set.
     */
    public Radio getPlayingRadio() {
        if (currentRadio == null) {
            boolean isPlaying = (Boolean) Preferences.getInstance().getValue("isPlayingRadio", false);
            if (isPlaying) {
                return (Radio) Preferences.getInstance().getValue("PlayingRadio", new Radio("CNR中国之声", "http://audio1.china-plus.net:31080/10.102.62.44/radios/100001/index_100001.m3u8"));
            } else {
                return getOldVersionRadio();
            }
        } else {
            return currentRadio;
        }
    }

    /**
     * Updates memory and preferences together, so the choice survives a restart.
     */
    public void setPlayingRadio(Radio radio) {
        currentRadio = radio;
        Preferences.getInstance().putValue("PlayingRadio", radio);
    }

    /**
     * 将旧版保存的收藏（名称、地址列表）转入收藏列表
     */
    private void frontFavoriteRadios() {
        List<String> nameList = SpUtil.getList(MainApplication.getContext(), "collectionName");
        List<String> urlList = SpUtil.getList(MainApplication.getContext(), "collectionUrl");
        if (favoriteRadios == null) {
            favoriteRadios = new ArrayList<>();
        }
        if (nameList != null && urlList != null) {
            // Names and URLs are paired by index, and the walk runs from last to first, so the old
            // order is reversed in favoriteRadios.
            for (int i = nameList.size() - 1; i >= 0; i--) {
                Radio radio = new Radio(nameList.get(i), urlList.get(i));
                favoriteRadios.add(radio);
            }
        }
        // The flag is set even when no old lists exist, so the migration runs at most once; the
        // migrated list is saved immediately.
        Preferences.getInstance().putValue("frontFavoriteRadios", true);
        saveFavoriteRadios();
    }

    public List<Radio> getFavoriteRadios() {
        // On the first call the old favourites are migrated; after that, the list is read from
        // storage once and kept in memory.
        boolean isFrontFavoriteRadios = (Boolean) Preferences.getInstance().getValue("frontFavoriteRadios", false);
        if (isFrontFavoriteRadios) {
            if (favoriteRadios == null) {
                favoriteRadios = readFavoriteRadios();
            }
        } else {
            frontFavoriteRadios();
        }
        return favoriteRadios;

    }

    /**
     * Does nothing for a radio that is not a favourite. Otherwise it persists the list, posts the
     * isCollection notification and shows a toast.
     */
    public void removeFromFavorite(Radio radio) {
        if (favoriteRadios.contains(radio)) {
            favoriteRadios.remove(radio);
            saveFavoriteRadios();
            NotificationCenter.getInstance().a("isCollection");
            Toast.makeText(MainApplication.getContext(), "取消收藏", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null radio and a radio that is already present are both ignored, so the list holds no
     * duplicates by equals.
     */
    public void addToFavorite(Radio radio) {
        if (radio != null) {
            if (!favoriteRadios.contains(radio)) {
                favoriteRadios.add(radio);
                saveFavoriteRadios();
                NotificationCenter.getInstance().a("isCollection");
                Toast.makeText(MainApplication.getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * A missing stored list becomes an empty list, so favoriteRadios is never null after a read.
     */
    private List<Radio> readFavoriteRadios() {
        List<Radio> radios = SpUtil.getList(Common.a(), "FavoriteRadios");
        if (radios == null) {
            radios = new ArrayList<>();
        }
        return radios;
    }

    private void saveFavoriteRadios() {
        // Writes the whole list under the FavoriteRadios key on every change.
        SpUtil.putList(Common.a(), "FavoriteRadios", favoriteRadios);
    }

}

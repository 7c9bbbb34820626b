/*
 * Loads the station table from the radio_list XML resource into one shared instance and sorts the
 * stations into in-memory lists. loadRadios walks the XML with a pull parser. Each start tag whose
 * name matches a known element name becomes a Radio_data built from its first two attributes and a
 * running index. Every such station goes into allRadios and into the list for its element name,
 * and all except homeRadio elements also add their first attribute to radioNames. Other element
 * names are skipped, and the lists only ever grow.
 */
package com.example.lichunyu.radio;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.lixiangdong.listenfmradio.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑：电台manager
 */
public class RadioManager {

    /**
     * Every recognised station in document order; while only loadRadios adds to it, each entry's
     * index equals its position here.
     */
    protected List<Radio_data> allRadios = new ArrayList<>();
    /**
     * Follows allRadios minus the homeRadio entries, so positions differ once a home station comes
     * first; e.g. homeRadio A then countryRadio B gives allRadios [A, B] but radioNames [B].
     */
    protected List<String> radioNames = new ArrayList<>();
    /**
     * Home stations are also in allRadios but never in radioNames.
     */
    protected List<Radio_data> homeRadios = new ArrayList<>();
    /**
     * Filled from countryRadio elements.
     */
    protected List<Radio_data> countryRadios = new ArrayList<>();
    /**
     * Filled from networkRadio elements.
     */
    protected List<Radio_data> networkRadios = new ArrayList<>();
    /**
     * Filled from abroadRadio elements.
     */
    protected List<Radio_data> abroadRadios = new ArrayList<>();

    /**
     * Each of these lists receives the elements named after it with a Radio suffix, except
     * tianjinRadios and shanxi2Radios, which are fed by tianjingRadio and shanxi_2Radio.
     */
    protected List<Radio_data> beijingRadios = new ArrayList<>();
    protected List<Radio_data> shanghaiRadios = new ArrayList<>();
    /**
     * Fed by elements named tianjingRadio, spelled with a g.
     */
    protected List<Radio_data> tianjinRadios = new ArrayList<>();
    protected List<Radio_data> chongqingRadios = new ArrayList<>();

    protected List<Radio_data> guangdongRadios = new ArrayList<>();
    protected List<Radio_data> zhejiangRadios = new ArrayList<>();
    protected List<Radio_data> jiangsuRadios = new ArrayList<>();
    protected List<Radio_data> hunanRadios = new ArrayList<>();
    protected List<Radio_data> sichuanRadios = new ArrayList<>();
    /**
     * shanxiRadios and shanxi2Radios are separate lists, fed by shanxiRadio and shanxi_2Radio
     * elements.
     */
    protected List<Radio_data> shanxiRadios = new ArrayList<>();
    protected List<Radio_data> henanRadios = new ArrayList<>();
    protected List<Radio_data> hubeiRadios = new ArrayList<>();

    protected List<Radio_data> heilongjiangRadios = new ArrayList<>();
    protected List<Radio_data> liaoningRadios = new ArrayList<>();
    protected List<Radio_data> hebeiRadios = new ArrayList<>();
    protected List<Radio_data> shandongRadios = new ArrayList<>();
    protected List<Radio_data> anhuiRadios = new ArrayList<>();
    protected List<Radio_data> fujianRadios = new ArrayList<>();
    protected List<Radio_data> guangxiRadios = new ArrayList<>();
    protected List<Radio_data> guizhouRadios = new ArrayList<>();

    protected List<Radio_data> yunnanRadios = new ArrayList<>();
    protected List<Radio_data> jiangxiRadios = new ArrayList<>();
    protected List<Radio_data> jilinRadios = new ArrayList<>();
    protected List<Radio_data> gansuRadios = new ArrayList<>();
    /**
     * Fed by shanxi_2Radio elements, so the underscore must appear in the XML element name.
     */
    protected List<Radio_data> shanxi2Radios = new ArrayList<>();
    protected List<Radio_data> ningxiaRadios = new ArrayList<>();
    protected List<Radio_data> neimengguRadios = new ArrayList<>();
    protected List<Radio_data> hainanRadios = new ArrayList<>();

    protected List<Radio_data> xizangRadios = new ArrayList<>();
    protected List<Radio_data> qinghaiRadios = new ArrayList<>();
    protected List<Radio_data> xinjiangRadios = new ArrayList<>();
    protected List<Radio_data> xianggangRadios = new ArrayList<>();

    /**
     * Next index to hand out; it is never reset, so a second loadRadios call continues the
     * numbering and appends duplicates to every list.
     */
    private int radioCount = 0;

    //静态内部类实例化外部类
    private static class RadioManagerHolder {
        /**
         * Created on the first getInstance call; the lists stay empty until loadRadios runs.
         */
        private static RadioManager instance = new RadioManager();
    }

    //私有化构造函数
    private RadioManager() {
    }

    //获取单例
    public static RadioManager getInstance() {
        return RadioManagerHolder.instance;
    }

    /**
     * Parsing failures are caught and printed, leaving the lists filled up to the failing element;
     * no error reaches the caller.
     */
    protected void loadRadios(Context context) {
        try {
            //解析XML电台文件数据表
            XmlResourceParser parser = context.getResources().getXml(R.xml.radio_list);
            // Advances off START_DOCUMENT before the loop reads the first event type.
            parser.next();
            int eventType = parser.getEventType();//获得事件类型
            //解析XML文件
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The checks are separate ifs, but the element names are distinct, so at most one
                // matches per tag; matching is case-sensitive.
                if (eventType == XmlPullParser.START_TAG) {//按元素名把电台归入对应列表
                    if (parser.getName().equals("homeRadio")) {
                        // Attributes are read by position, index 0 first and index 1 second, so
                        // the XML must list them in that order. The third argument is radioCount
                        // before the increment, e.g. the third matching element in the document
                        // gets 2.
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        homeRadios.add(data);
                        // Logs the running size of allRadios once per home station.
                        Log.v("totalList", allRadios.size() + "");
                    }
                    if (parser.getName().equals("countryRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        // Reads attribute 0 again rather than from the Radio_data, so the name
                        // list holds the raw attribute text.
                        radioNames.add(parser.getAttributeValue(0));
                        countryRadios.add(data);
                    }
                    // Each remaining branch follows the same pattern: create and number the
                    // station, add it to allRadios and radioNames, then add it to the named list.
                    if (parser.getName().equals("beijingRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        beijingRadios.add(data);
                    }
                    if (parser.getName().equals("shanghaiRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        shanghaiRadios.add(data);
                    }
                    // The matched name is tianjingRadio while the list is tianjinRadios; renaming
                    // either side breaks the link.
                    if (parser.getName().equals("tianjingRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        tianjinRadios.add(data);
                    }
                    if (parser.getName().equals("chongqingRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        chongqingRadios.add(data);
                    }
                    if (parser.getName().equals("guangdongRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        guangdongRadios.add(data);
                    }
                    if (parser.getName().equals("zhejiangRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        zhejiangRadios.add(data);
                    }
                    if (parser.getName().equals("jiangsuRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        jiangsuRadios.add(data);
                    }
                    if (parser.getName().equals("hunanRadio")) {
                        // Logs once per hunanRadio element during loading.
                        Log.v("==========","点击湖南");
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        hunanRadios.add(data);
                    }
                    if (parser.getName().equals("sichuanRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        sichuanRadios.add(data);
                    }
                    if (parser.getName().equals("shanxiRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        shanxiRadios.add(data);
                    }
                    if (parser.getName().equals("henanRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        henanRadios.add(data);
                    }
                    if (parser.getName().equals("hubeiRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        hubeiRadios.add(data);
                    }
                    if (parser.getName().equals("heilongjiangRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        heilongjiangRadios.add(data);
                    }
                    if (parser.getName().equals("liaoningRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        liaoningRadios.add(data);
                    }
                    if (parser.getName().equals("hebeiRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        hebeiRadios.add(data);
                    }
                    if (parser.getName().equals("shandongRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        shandongRadios.add(data);
                    }
                    if (parser.getName().equals("anhuiRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        anhuiRadios.add(data);
                    }
                    if (parser.getName().equals("fujianRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        fujianRadios.add(data);
                    }
                    if (parser.getName().equals("guangxiRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        guangxiRadios.add(data);
                    }
                    if (parser.getName().equals("guizhouRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        guizhouRadios.add(data);
                    }
                    if (parser.getName().equals("yunnanRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        yunnanRadios.add(data);
                    }
                    if (parser.getName().equals("jiangxiRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        jiangxiRadios.add(data);
                    }
                    if (parser.getName().equals("jilinRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        jilinRadios.add(data);
                    }
                    if (parser.getName().equals("gansuRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        gansuRadios.add(data);
                    }
                    // The underscore form shanxi_2Radio feeds shanxi2Radios.
                    if (parser.getName().equals("shanxi_2Radio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        shanxi2Radios.add(data);
                    }
                    if (parser.getName().equals("ningxiaRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        ningxiaRadios.add(data);
                    }
                    if (parser.getName().equals("neimengguRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        neimengguRadios.add(data);
                    }
                    if (parser.getName().equals("hainanRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        hainanRadios.add(data);
                    }
                    if (parser.getName().equals("xizangRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        xizangRadios.add(data);
                    }
                    if (parser.getName().equals("qinghaiRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        qinghaiRadios.add(data);
                    }
                    if (parser.getName().equals("xinjiangRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        xinjiangRadios.add(data);
                    }
                    if (parser.getName().equals("xianggangRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        xianggangRadios.add(data);
                    }
                    // Checked near the end of the chain, but since matching happens per tag, these
                    // stations keep their document order in allRadios.
                    if (parser.getName().equals("networkRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        networkRadios.add(data);
                    }
                    if (parser.getName().equals("abroadRadio")) {
                        Radio_data data = new Radio_data(parser.getAttributeValue(0), parser.getAttributeValue(1), radioCount++);
                        allRadios.add(data);
                        radioNames.add(parser.getAttributeValue(0));
                        abroadRadios.add(data);
                    }
                }
                // Moves to the next event; after the last one getEventType returns END_DOCUMENT
                // and the loop ends.
                parser.next();
                eventType = parser.getEventType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

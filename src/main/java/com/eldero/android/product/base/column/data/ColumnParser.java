/*
 * Turns JSON text from the server into app models: column resources into a ColumnInfo, and user
 * certificate records into a list of CertificateInfo with masked card numbers. Both parsers read
 * fields with opt calls and defaults, so a missing key gives "" or a numeric default rather than
 * an error. Any exception is printed and the partly filled result is returned. parseUsers depends
 * on addDefaultTypes for its placeholders and on maskCardNumber for every card number.
 */
package com.eldero.android.product.base.column.data;

import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.user.model.CertificateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ColumnParser {
    // 解析栏目数据
    public ColumnInfo parseResources(String jsonstr, String channel, boolean isChannel) {
        ColumnInfo columnInfo = new ColumnInfo();
        if (jsonstr == null || "".equals(jsonstr) || "{}".equals(jsonstr)) return null;
        try {
            JSONObject json = new JSONObject(jsonstr);
            columnInfo.setVersion(json.optString("flag", ""));
            JSONArray resourceArray = json.optJSONArray("resource");
            List<ColumnResource> list = new ArrayList<ColumnResource>();
            if (resourceArray == null) return columnInfo;
            for (int i = 0; i < resourceArray.length(); i++) {
                JSONObject resourceJson = resourceArray.optJSONObject(i);
                ColumnResource resource = new ColumnResource();
                resource.setResourceId(resourceJson.optString("resourceid", ""));
                resource.setInventtype(resourceJson.optString("inventtype", ""));
                resource.setResourceName(resourceJson.optString("resourcename", ""));
                resource.setCommonType(resourceJson.optString("commontype", ""));
                resource.setHudongType(resourceJson.optString("hudongtype", ""));
                resource.setParid(resourceJson.optString("parid", ""));
                // The channel value is stored as channelid when isChannel is true and as cateid
                // otherwise; the other field is left unset.
                if (isChannel) {
                    resource.setChannelid(channel);
                } else {
                    resource.setCateid(channel);
                }
                resource.setHudongUrl(resourceJson.optString("hudongurl", ""));
                resource.setLightapptype(resourceJson.optString("lightapptype", ""));
                resource.setLightappurl(resourceJson.optString("lightappurl", ""));
                resource.setResourceType(resourceJson.optString("resourcetype", ""));
                resource.setCateimgUrl(resourceJson.optString("cateimgurl", ""));
                resource.setIslogin(resourceJson.optString("islogin", ""));
                resource.setBannerid(resourceJson.optString("bannerid", ""));
                // The numeric fields use their own defaults: orderid 0, iscomment 1 and issearch
                // 0.
                resource.setOrderid(resourceJson.optInt("orderid", 0));
                resource.setWeibotype(resourceJson.optString("weibotype", ""));
                resource.setIscomment(resourceJson.optInt("iscomment", 1));
                resource.setIssearch(resourceJson.optInt("issearch", 0));
                resource.setTime(resourceJson.optString("time", ""));
                resource.setIsshowtopview(resourceJson.optString("isshowtopview", "0"));
                resource.setShowtype(resourceJson.optString("showtype", "0"));
                resource.setSpec(resourceJson.optString("spec", ""));
                // Only when isChannel is true are the first AppConfig.columnCount entries marked "1";
                // every other entry is "0". For example, with columnCount 8 the entries at indexes
                // 0 to 7 are shown.
                resource.setIsShow(isChannel && i < AppConfig.columnCount ? "1" : "0");
                list.add(resource);
            }
            // The list is attached only after every entry has parsed.
            columnInfo.setResources(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnInfo;
    }

    // 解析用户证件数据
    public List<CertificateInfo> parseUsers(String jsonstr, int apptypetag) {
        List<CertificateInfo> listcertificateinfo = new ArrayList<CertificateInfo>();
        if (apptypetag == 1) {
            listcertificateinfo = addDefaultTypes(listcertificateinfo);
            if (jsonstr == null || "".equals(jsonstr) || "{}".equals(jsonstr)) return listcertificateinfo;
            try {
                JSONObject json = new JSONObject(jsonstr);
                JSONArray results = json.optJSONArray("result");
                if (results == null) return listcertificateinfo;
                // Keeps the filled type 7 entry apart so it can be put first once all results have
                // been read.
                CertificateInfo certificate = new CertificateInfo();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject resultJson = results.optJSONObject(i);
                    String type = resultJson.optString("type", "");
                    // A matched placeholder moves to the front, so later matches end up earlier.
                    // For example, results of types 4 then 0 turn [7, 0, 4] into [4, 7, 0] and
                    // then [0, 4, 7], while a type 7 entry is taken out here and put back at index
                    // 0 after the loop.
                    for (int j = 0; j < listcertificateinfo.size(); j++) {
                        if (type.equals(listcertificateinfo.get(j).getType())) {//证件类型
                            listcertificateinfo.get(j).setUserId(resultJson.optString("userid", ""));//用户ID
                            listcertificateinfo.get(j).setName(resultJson.optString("name", ""));//用户姓名
                            // A missing cardnumber stays "", as the unfilled defaults have it.
                            listcertificateinfo.get(j).setCardNumber(maskCardNumber(resultJson.optString("cardnumber", "")));
                            listcertificateinfo.get(j).setType(resultJson.optString("type", ""));//证件类型
                            CertificateInfo certinfo = listcertificateinfo.get(j);
                            listcertificateinfo.remove(j);
                            if ("7".equals(type)) {
                                certificate.setUserId(certinfo.getUserId());
                                certificate.setName(certinfo.getName());
                                certificate.setCardNumber(certinfo.getCardNumber());
                                certificate.setType(certinfo.getType());
                            } else {
                                listcertificateinfo.add(0, certinfo);
                            }
                        }
                    }
                }
                // The type here is "7" only if a type 7 result was matched; otherwise the type 7
                // placeholder was never removed and stays where it is.
                if ("7".equals(certificate.getType())) {
                    listcertificateinfo.add(0, certificate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Unlike the apptypetag 1 branch, empty input here returns null rather than a list.
            if (jsonstr == null || "".equals(jsonstr) || "{}".equals(jsonstr)) return null;
            try {
                JSONObject json = new JSONObject(jsonstr);
                JSONArray results = json.optJSONArray("result");
                if (results == null) return listcertificateinfo;
                for (int i = 0; i < results.length(); i++) {
                    JSONObject resultJson = results.optJSONObject(i);
                    CertificateInfo certinfo = new CertificateInfo();
                    certinfo.setUserId(resultJson.optString("userid", ""));//用户ID
                    certinfo.setName(resultJson.optString("name", ""));//用户姓名
                    certinfo.setCardNumber(maskCardNumber(resultJson.optString("cardnumber", "")));//证件号码
                    certinfo.setType(resultJson.optString("type", ""));//证件类型
                    // Each type 7 entry goes to index 0, so with several of them the last one read
                    // comes first, and the other entries keep their result order.
                    if ("7".equals(certinfo.getType())) {
                        listcertificateinfo.add(0, certinfo);
                    } else {
                        listcertificateinfo.add(certinfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listcertificateinfo;
    }

    //拼接证件码，屏蔽部分字符
    public String maskCardNumber(String cardNumber) {
        // Keeps the first 3 and last 4 characters, for example "110101199001011234" becomes
        // "110*****1234". Input shorter than 4 characters (no card number: "") is kept as it is.
        // With 4 to 6 characters the kept parts overlap.
        if (cardNumber.length() < 4) return cardNumber;
        return cardNumber.substring(0, 3) + "*****" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
    }

    /**
     * Appends placeholders of types 7, 0 and 4, each with an empty card number, to the given list
     * and returns that same list.
     */
    public List<CertificateInfo> addDefaultTypes(List<CertificateInfo> list) {
        CertificateInfo certinfo = new CertificateInfo();
        certinfo.setType("7");
        certinfo.setCardNumber("");
        list.add(certinfo);
        certinfo = new CertificateInfo();
        certinfo.setType("0");
        certinfo.setCardNumber("");
        list.add(certinfo);
        certinfo = new CertificateInfo();
        certinfo.setType("4");
        certinfo.setCardNumber("");
        list.add(certinfo);
        return list;
    }
}

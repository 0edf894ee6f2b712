/*
 * Flattens a search response into one list of InfoItem. The JSON holds a "resource" array. Each
 * resource has a resourceid, a resname and a "resourcetitle" array, and each title becomes one
 * item that carries its resource's id and name, so the list is ordered resource by resource, then
 * title by title. A response with both "modecode" and "message" set is shown as a toast and yields
 * an empty list. Any exception stops parsing and returns whatever items were already added.
 */
package com.eldero.android.product.base.search.net;

import android.content.Context;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultParser {
    private Context context;

    public SearchResultParser(Context context) {
        this.context = context;
    }

    // 搜索内容
    public ArrayList<InfoItem> parseResults(String result){
        // Returned in every case, so callers never receive null.
        ArrayList<InfoItem> infos = new ArrayList<>();
        try {
            // Text that is not a JSON object throws here; the catch below turns that into an empty
            // list.
            JSONObject object=new JSONObject(result);
            // A response that has both modecode and message is treated as an error: the message
            // goes to a toast and nothing is parsed.
            if(!object.isNull("modecode")&&!object.isNull("message")){
                //有错信息
                ToastUtils.showShort(object.getString("message"));
                return infos;

            }
            if(!object.isNull("resource")){
                // A missing, non-array or empty "resource" skips the loop and leaves the list
                // empty.
                JSONArray resourcearr=object.optJSONArray("resource");
                if(resourcearr!=null&&resourcearr.length()>0){
                    //01 循环获取resource对象
                    for(int i=0;i<resourcearr.length();i++){
                        //循环获得resource对象并JsonObject化
                        JSONObject resourceobj=new JSONObject(resourcearr.get(i).toString());

                        // Missing ids and names default to "" rather than null, so every item has
                        // non-null strings.
                        String resourceid = resourceobj.optString("resourceid", "");
                        String resname = resourceobj.optString("resname", "");

                        // A resource with no "resourcetitle" titles adds no items at all, even
                        // though it has a name.
                        JSONArray recordarr=resourceobj.optJSONArray("resourcetitle");
                        if(recordarr!=null&&recordarr.length()>0){
                            for(int j=0;j<recordarr.length();j++) {
                                InfoItem info = new InfoItem();

                                JSONObject recordsobj=new JSONObject(recordarr.get(j).toString());

                                // Every search result gets the same mark "c".
                                info.setMark("c");
                                info.setResourceId(resourceid);
                                info.setResName(resname);

                                info.setInfoId(recordsobj.optString("titleid",""));
                                info.setInfotitle(recordsobj.optString("titletext",""));
                                // All spaces are removed from the subtext, for example "a b c"
                                // becomes "abc".
                                info.setTitleSubtext(recordsobj.optString("titlesubtext", "").replaceAll(" ", ""));
                                info.setTime(recordsobj.optString("time",""));
                                info.setSource(recordsobj.optString("source",""));
                                info.setOrderId(recordsobj.optInt("orderid",0));
                                // Asks for the mid-size image: ".../p_source.jpg" becomes
                                // ".../p_middle.jpg".
                                info.setImageurl(recordsobj.optString("imageurl","").replaceAll("_source","_middle"));
                                info.setUrl(recordsobj.optString("url",""));
                                info.setTopId(recordsobj.optInt("topid",0));
                                info.setPoiLocation(recordsobj.optString("poilocation",""));
                                info.setPoitype(recordsobj.optString("poitype",""));
                                info.setAddress(recordsobj.optString("address",""));
                                info.setInfoType(recordsobj.optString("infotype",""));
                                info.setListType(recordsobj.optString("listtype",""));
                                info.setZtid(recordsobj.optString("ztid", ""));
                                info.setZname(recordsobj.optString("zname", ""));
                                info.setCommentcount(recordsobj.optInt("commentcount",0));
                                // Unlike the other numeric fields, which default to 0, iscomment
                                // defaults to 1 when absent.
                                info.setIscomment(recordsobj.optInt("iscomment",1));
                                info.setAudiotime(recordsobj.optString("audiotime", ""));
                                info.setAudiourl(recordsobj.optString("audiourl",""));
                                info.setTagname(recordsobj.optString("tagname",""));
                                info.setTagcolor(recordsobj.optString("tagcolor",""));
                                infos.add(info);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The exception is only printed; the partial list below is still returned.
            e.printStackTrace();
        }
        return infos;
    }

}

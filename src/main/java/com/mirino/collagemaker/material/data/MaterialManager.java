/*
 * Loads the list of free backgrounds from a server, with caching handled by CachedUrlRequester,
 * and flattens it into BgItem objects. refresh requests the list when the requester reports it as
 * stale and otherwise parses the cached copy directly; the listener parses the result of a
 * successful request. The manager is a single, lazily created instance, and each parse replaces
 * the whole list.
 */
package com.mirino.collagemaker.material.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.mirino.libfreecollage.model.BgItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialManager {

    /**
     * Holds every conf entry of every group from the last parse, in response order; it is emptied
     * at the start of each parse.
     */
    private List<BgItem> materials = new ArrayList<BgItem>();

    /** Where the material list is requested; a setting so that it can point at another server. */
    static String materialListUrl = "http://s1.materials.example/Material_library/public/V1/SquareMaker/getGroupFreeBgs?statue=2";

    private static MaterialManager instance = null;

    private MaterialManager()
    {

    }

    public static MaterialManager getInstance()
    {
        if(instance == null)
        {
            synchronized (MaterialManager.class)
            {
                if(instance == null)
                {
                    instance = new MaterialManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns "" when the key is missing or holds JSON null, so the item fields never receive
     * null.
     */
    private String getStringOrEmpty(JSONObject object, String key) throws JSONException
    {
        if(object.isNull(key)) {
            return "";
        } else{
            return object.getString(key);
        }

    }

    private void parseMaterials(String json, Context context)
    {
        // Cleared first, so a failed or non-success response leaves the list empty, and a failure
        // midway keeps only the items added before it.
        materials.clear();
        if(json != null){
            try {
                JSONObject jsonRoot = new JSONObject(json);
                int status = jsonRoot.getInt("status");
                // Any status other than 1 leaves the list empty without an error.
                if (status == 1) {
                    JSONArray array = jsonRoot.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        JSONArray confarray = jsonObject.getJSONArray("conf");
                        for (int j = 0; j < confarray.length(); j++) {
                            JSONObject confItem = confarray.getJSONObject(j);

                            BgItem item = new BgItem(context);
                            item.setUniqid(getStringOrEmpty(confItem, "uniqid"));

                            // A conf entry without a "material" object throws JSONException, which
                            // stops the whole parse.
                            JSONObject materialObject = confItem.getJSONObject("material");
                            item.setName(getStringOrEmpty(materialObject, "name"));
                            item.setImage(getStringOrEmpty(materialObject, "image"));
                            item.setDataZip(getStringOrEmpty(materialObject, "data_zip"));
                            materials.add(item);
                        }
                    }
                }
            }catch (JSONException e) {
                // On a parse failure a new requester with no listener asks for the list again,
                // passing 0 where refresh passes twelve hours, so its result is not parsed by this
                // call.
                e.printStackTrace();
                CachedUrlRequester requester = new CachedUrlRequester(context);
                requester.request(context, materialListUrl, 0);
            }catch (Exception e) {
                e.printStackTrace();
                CachedUrlRequester requester = new CachedUrlRequester(context);
                requester.request(context, materialListUrl, 0);
            }catch (Throwable throwable) {
                throwable.printStackTrace();
                CachedUrlRequester requester = new CachedUrlRequester(context);
                requester.request(context, materialListUrl, 0);
            }
        }
    }

    public void refresh(final Context context)
    {

        CachedUrlRequester requester = new CachedUrlRequester(context);
        requester.setListener(new CachedUrlRequester.OnRequestListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String s) {
                parseMaterials(s,context);
            }
        });

        // A stale cache leads to a request; otherwise the cached text is parsed at once on the
        // calling thread.
        if(requester.needsUpdate(context, materialListUrl)) {

            // The mode is 1 when canRequest allows a request and 0 otherwise; both paths still
            // call request.
            if(requester.canRequest(context,materialListUrl)) {
                requester.setRequestMode(materialListUrl, 1);
            } else{
                requester.setRequestMode(materialListUrl, 0);
            }
            // 12*60*60*1000 = 43,200,000 ms, which is twelve hours.
            requester.request(context, materialListUrl, 12*60*60*1000);
        }
        else{
            // Null cached content leaves the list empty, because parseMaterials clears the list
            // before it checks for null.
            String s = requester.getCachedContent(materialListUrl);
            parseMaterials(s,context);
        }
    }
}

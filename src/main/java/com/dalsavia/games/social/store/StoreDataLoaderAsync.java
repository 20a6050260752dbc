/*
 * Loads values for a list of store keys from one of three remote stores on a background thread,
 * then saves them locally and reports them to a callback. doInBackground pads the keys to a
 * multiple of ten and fetches each batch of ten with one mget call against the store chosen by the
 * StoreType. It then checks that every non-null key came back with a readable value, and the first
 * failing batch stops the loop and records its exception. onPostExecute, on the UI thread,
 * bulk-inserts the gathered values for the user and common stores only when every batch succeeded,
 * otherwise empties them, and then runCallback sends a SUCCESS or FAILED response.
 */
package com.dalsavia.games.social.store;

import android.os.AsyncTask;

import com.dalsavia.games.client.model.KeyValueModel;
import com.dalsavia.games.client.model.MultiKeyValueModel;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;
import com.dalsavia.games.social.userstorage.StorageKeyValueModel;
import com.dalsavia.games.social.util.Logger;
import com.wordnik.swagger.ApiException;
import com.wordnik.swagger.ApiInvoker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance runs one load. The key list, callback, store type, base path and DB controller are
 * fixed by the constructor, and the results and error live in fields written by the background
 * step and read by the UI-thread step.
 */
class StoreDataLoaderAsync extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "StoreDataLoaderAsunc";
    /**
     * Ten matches the ten key parameters each store's mget takes, so fetchValues and padKeysList
     * both rely on this value staying 10.
     */
    private static final int KEYS_BATCH_SIZE = 10;

    /**
     * Selects which API class fetchValues calls, which DataTable onPostExecute writes to, and
     * which response type and codes runCallback reports.
     */
    enum StoreType {
        GAME_USER_STORE, GAME_COMMON_STORE, GAME_TOURNAMENT_STORE
    }

    private List<String> mStoreKeys = null;
    private MobiusResponseCallback mStoreCallback = null;
    private StoreType mStoreType = null;
    private String mBasePath = null;
    private DBController mDBController = null;

    /**
     * Filled by extractKeyValue across batches, keyed by the requested key. It is cleared in
     * onPostExecute when any batch failed, so runCallback sees either every value or none.
     */
    private Map<String, String> mKeyValueMap = new HashMap<String, String>();
    /**
     * Holds the ApiException that stopped doInBackground; it is reset to null after a full run and
     * passed into FAILED responses.
     */
    private Exception mException = null;
    /**
     * Set to true only after every batch was fetched and checked; it decides whether onPostExecute
     * writes to the database or clears the map.
     */
    boolean fetchedAllKeys = false;


    /**
     * The storeKeys list is kept as given, not copied, and later has nulls appended to it by
     * padKeysList.
     */
    StoreDataLoaderAsync(List<String> storeKeys, MobiusResponseCallback storeListener, StoreType storeType, String basePath, DBController dbController) {
        mStoreKeys = storeKeys;
        mStoreCallback = storeListener;
        mStoreType = storeType;
        mBasePath = basePath;
        mDBController = dbController;
    }

    /**
     * Each of the three store methods builds a new API client for every batch, points it at
     * mBasePath and returns its mget result. An ApiException from the call passes straight up to
     * doInBackground.
     */
    private MultiKeyValueModel fetchValuesFromGameUserStore(String key1, String key2, String key3, String key4, String key5,
                                                            String key6, String key7, String key8, String key9, String key10) throws ApiException {
        GameuserApi api = new GameuserApi();
        api.setBasePath(mBasePath);

        MultiKeyValueModel mKeyValue = api.mget(key1, key2, key3, key4, key5, key6, key7, key8, key9, key10);
        return mKeyValue;
    }

    private MultiKeyValueModel fetchValuesFromGameCommonStore(String key1, String key2, String key3, String key4, String key5,
                                                              String key6, String key7, String key8, String key9, String key10) throws ApiException {
        GamecommonApi api = new GamecommonApi();
        api.setBasePath(mBasePath);

        MultiKeyValueModel mKeyValue = api.mget(key1, key2, key3, key4, key5, key6, key7, key8, key9, key10);
        return mKeyValue;
    }

    private MultiKeyValueModel fetchValuesFromGameTournamentStore(String key1, String key2, String key3, String key4, String key5,
                                                                  String key6, String key7, String key8, String key9, String key10) throws ApiException {
        GametournamentApi api = new GametournamentApi();
        api.setBasePath(mBasePath);

        MultiKeyValueModel mKeyValue = api.mget(key1, key2, key3, key4, key5, key6, key7, key8, key9, key10);
        return mKeyValue;
    }

    /**
     * Requires at least ten entries, which doInBackground ensures by padding. Slots past the real
     * keys are null and reach mget as null arguments.
     */
    private MultiKeyValueModel fetchValues(List<String> keysList) throws ApiException {
        Logger.logd(TAG, "fetching " + KEYS_BATCH_SIZE + " ley list : " + keysList);
        String key1 = null;
        String key2 = null;
        String key3 = null;
        String key4 = null;
        String key5 = null;
        String key6 = null;
        String key7 = null;
        String key8 = null;
        String key9 = null;
        String key10 = null;

        // Copying only non-null entries leaves the null defaults in place, so the ten arguments
        // end up equal to the ten list entries.
        if (keysList.get(0) != null) key1 = keysList.get(0);
        if (keysList.get(1) != null) key2 = keysList.get(1);
        if (keysList.get(2) != null) key3 = keysList.get(2);
        if (keysList.get(3) != null) key4 = keysList.get(3);
        if (keysList.get(4) != null) key5 = keysList.get(4);
        if (keysList.get(5) != null) key6 = keysList.get(5);
        if (keysList.get(6) != null) key7 = keysList.get(6);
        if (keysList.get(7) != null) key8 = keysList.get(7);
        if (keysList.get(8) != null) key9 = keysList.get(8);
        if (keysList.get(9) != null) key10 = keysList.get(9);

        MultiKeyValueModel mKeyValue = null;
        switch (mStoreType) {
            case GAME_USER_STORE:
                mKeyValue = fetchValuesFromGameUserStore(key1, key2, key3, key4, key5, key6, key7, key8, key9, key10);
                break;
            case GAME_COMMON_STORE:
                mKeyValue = fetchValuesFromGameCommonStore(key1, key2, key3, key4, key5, key6, key7, key8, key9, key10);
                break;
            case GAME_TOURNAMENT_STORE:
                mKeyValue = fetchValuesFromGameTournamentStore(key1, key2, key3, key4, key5, key6, key7, key8, key9, key10);
                break;
            default:
                // Reached only for a store type with no case above; it surfaces as a failed load,
                // like a server error.
                throw new ApiException(1001, "Invalid Store Type");
        }

        return mKeyValue;
    }

    /**
     * Yields the byte value only when the model exists, its result is "STORE_READ_OK" and its byte
     * value is non-null. Every other case gives null, which extractKeyValue treats as a missing
     * key.
     */
    private String getValueFromKeyValueModel(StorageKeyValueModel keyValue) {
        String value = null;
        boolean isKeyPresent = false;

        if (keyValue != null && "STORE_READ_OK".equals(keyValue.getResult())) {
            if (keyValue.getBytevalue() != null) {
                isKeyPresent = true;
            }
        }

        if (isKeyPresent) {
            value = keyValue.getBytevalue();
        }

        return value;
    }

    /**
     * Each entry in the response values is a raw map. It is turned back into JSON text and
     * deserialized into a KeyValueModel, so the shared read check can run on it. A key absent from
     * the response, or a null model, gives null.
     */
    private String getKeyValueFromMultiKeyValueModel(MultiKeyValueModel mKeyValue, String key) throws ApiException {
        String value = null;
        if (mKeyValue != null) {
            Map<?, ?> values = mKeyValue.getValues();

            if (values.containsKey(key)) {
                StorageKeyValueModel keyValue;
                Map<?, ?> mValue = (Map<?, ?>) values.get(key);
                keyValue = new StorageKeyValueModel((KeyValueModel) ApiInvoker.deserialize(new JSONObject(mValue).toString(),
                        "", KeyValueModel.class));

                value = getValueFromKeyValueModel(keyValue);
            }
        }

        return value;
    }

    // Pads the list with nulls up to a whole multiple of the batch size.
    private List<String> padKeysList(List<String> keysList) {
        // With 23 keys, 23 % 10 = 3, so 10 - 3 = 7 nulls are appended, giving 30 entries. With 20
        // or 0 keys nothing is added. The list passed in is changed in place and returned.
        int numKeys = keysList.size();
        int numOutBatchKeys = numKeys % KEYS_BATCH_SIZE;

        if (numOutBatchKeys != 0) {
            int numRemianingKeys = KEYS_BATCH_SIZE - numOutBatchKeys;
            for (int i = 0; i < numRemianingKeys; i++) {
                keysList.add(null);
            }
            return keysList;
        } else {
            return keysList;
        }
    }

    /**
     * Null padding keys are skipped. Any real key whose value can't be read throws ApiException
     * 700, so a batch either adds all its real keys or aborts the load. Values from earlier
     * batches stay in the map until onPostExecute clears them.
     */
    private void extractKeyValue(MultiKeyValueModel keyValueModel, List<String> keys) throws ApiException {
        if (keyValueModel != null && keys != null && !keys.isEmpty()) {
            String value;
            for (String key : keys) {
                if (key != null) {
                    value = getKeyValueFromMultiKeyValueModel(keyValueModel, key);
                    if (value == null) {
                        throw new ApiException(700, "The value for key " + key + " is not found on the server");
                    }
                    mKeyValueMap.put(key, value);
                }
            }
        }
    }

    /**
     * Does nothing when there is no callback. Each branch builds a JSON object whose "data" entry
     * comes from the result map and sends one response with the type and codes of the current
     * store.
     */
    private void runCallback() {
        if (mStoreCallback != null) {
            MobiusResponse response;

            Map<String, String> result = new HashMap<String, String>();

            // An empty key list fetches nothing yet sets fetchedAllKeys, so it also lands here and
            // reports FAILED with a null exception.
            if (mKeyValueMap.isEmpty() || mException != null) {
                switch (mStoreType) {

                    case GAME_USER_STORE:
                        JSONObject jobj1 = new JSONObject();
                        try {
                            // In the failure branches result is never filled, so "data" is built
                            // from an empty map.
                            jobj1.put("data", StoreUtil.getJSONObjectFromMap(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response = Mobius.cretaeSocialResoponse(MobiusResponseType.GU_GET_ASYNC,
                                MobiusResponse.ResponseStatus.FAILED,
                                MobiusResponseCode.GU_GET_FAIL,
                                jobj1, mException);
                        mStoreCallback.onCompleted(response);
                        break;

                    case GAME_COMMON_STORE:
                        JSONObject jobj = new JSONObject();
                        try {
                            jobj.put("data", StoreUtil.getJSONObjectFromMap(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response = Mobius.cretaeSocialResoponse(MobiusResponseType.GC_GET_ASYNC,
                                MobiusResponse.ResponseStatus.FAILED,
                                MobiusResponseCode.GC_GET_FAIL,
                                jobj, mException);
                        mStoreCallback.onCompleted(response);
                        break;

                    case GAME_TOURNAMENT_STORE:
                        JSONObject jobj2 = new JSONObject();
                        try {
                            jobj2.put("data", StoreUtil.getJSONObjectFromMap(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response = Mobius.cretaeSocialResoponse(MobiusResponseType.GT_GET_ASYNC,
                                MobiusResponse.ResponseStatus.FAILED,
                                MobiusResponseCode.GT_GET_FAIL,
                                jobj2, mException);
                        mStoreCallback.onCompleted(response);
                        break;
                }
            } else {
                switch (mStoreType) {

                    case GAME_USER_STORE:
                        // User and common keys are passed through their store class's fieldOf
                        // before being reported, while the database insert in onPostExecute uses
                        // the keys as requested.
                        for (String storeKey : mKeyValueMap.keySet()) {
                            result.put(GameUserStore.fieldOf(storeKey), mKeyValueMap.get(storeKey));
                        }
                        {
                            JSONObject jobj1 = new JSONObject();
                            try {
                                jobj1.put("data", StoreUtil.getJSONObjectFromMap(result));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            response = Mobius.cretaeSocialResoponse(MobiusResponseType.GU_GET_ASYNC,
                                    MobiusResponse.ResponseStatus.SUCCESS,
                                    MobiusResponseCode.GU_GET_SUCCESS,
                                    jobj1, null);
                            mStoreCallback.onCompleted(response);
                        }
                        break;

                    case GAME_COMMON_STORE:
                        for (String storeKey : mKeyValueMap.keySet()) {
                            result.put(GameCommonStore.fieldOf(storeKey), mKeyValueMap.get(storeKey));
                        }
                        {
                            JSONObject jobj = new JSONObject();
                            try {
                                jobj.put("data", StoreUtil.getJSONObjectFromMap(result));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            response = Mobius.cretaeSocialResoponse(MobiusResponseType.GC_GET_ASYNC,
                                    MobiusResponse.ResponseStatus.SUCCESS,
                                    MobiusResponseCode.GC_GET_SUCCESS,
                                    jobj, null);
                            mStoreCallback.onCompleted(response);
                        }
                        break;

                    case GAME_TOURNAMENT_STORE:
                        // Tournament keys are reported as they were asked for.
                        result.putAll(mKeyValueMap);
                        {
                            JSONObject jobj2 = new JSONObject();
                            try {
                                jobj2.put("data", StoreUtil.getJSONObjectFromMap(result));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            response = Mobius.cretaeSocialResoponse(MobiusResponseType.GT_GET_ASYNC,
                                    MobiusResponse.ResponseStatus.SUCCESS,
                                    MobiusResponseCode.GT_GET_SUCCESS,
                                    jobj2, null);
                            mStoreCallback.onCompleted(response);
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground returns. Tournament values are never written
        // to the database; user and common values go to their own DataTable with differing final
        // flags.
        if (fetchedAllKeys) {
            switch (mStoreType) {

                case GAME_USER_STORE:
                    mDBController.insertBulk(mKeyValueMap, DataTable.USER_GAME, false);
                    break;

                case GAME_COMMON_STORE:
                    mDBController.insertBulk(mKeyValueMap, DataTable.GAME_COMMON, true);
                    break;

                case GAME_TOURNAMENT_STORE:
                    break;
            }
        } else {
            // Clearing drops values from batches that succeeded before the failure, so the
            // callback gets a FAILED response with no partial data.
            mKeyValueMap.clear();
        }

        // The callback runs only after the insertBulk call has returned.
        runCallback();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // For 23 keys the padded list has 30 entries, so numBatches is 3 and the windows are
        // [0,10), [10,20) and [20,30). Each subList is a view over the padded list.
        List<String> paddedListOfKeys = padKeysList(mStoreKeys);
        int numBatches = paddedListOfKeys.size() / KEYS_BATCH_SIZE;
        int startIndex = 0;
        int endIndex = startIndex + KEYS_BATCH_SIZE;
        for (int i = 0; i < numBatches; i++) {
            List<String> batchList = paddedListOfKeys.subList(startIndex, endIndex);
            try {
                MultiKeyValueModel batchKeyValue = fetchValues(batchList);
                extractKeyValue(batchKeyValue, batchList);

                // The indexes advance only after a batch succeeds; a failure returns before they
                // move.
                startIndex += KEYS_BATCH_SIZE;
                endIndex += KEYS_BATCH_SIZE;
            } catch (ApiException e) {
                // The first failing batch ends the loop. Later batches are never requested, and
                // fetchedAllKeys stays false, so onPostExecute clears the map.
                mException = e;
                fetchedAllKeys = false;
                return null;
            }
        }

        // Reached only when every batch passed extractKeyValue, including the zero-batch case of
        // an empty key list.
        fetchedAllKeys = true;
        mException = null;

        return null;
    }
}

/*
 * Runs remote A/B tests on Android. It injects experiment values into fields of a caller's object
 * that carry the MobiusVariable annotation. init first restores those fields from
 * SharedPreferences, then downloads a per-game JSON config on a background task. setupABTesting
 * parses it with Gson after fetching the user's custom-key value, evaluates each active
 * experiment's expression with a BeanShell interpreter, and merges default and experiment values
 * back into the fields and preferences. The singleton instance shares its context, preferences
 * handles and fetched JSON across these asynchronous steps. getInstance must run before init, and
 * init must run before anything reads preferences.
 */
package com.dalsavia.games.abtesting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import bsh.EvalError;
import bsh.Interpreter;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.exceptions.UserStorageNotInitializedException;
import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;
import com.dalsavia.games.social.store.GameUserStore;
import com.dalsavia.games.social.store.StatsObject;
import com.dalsavia.games.social.store.StorageException;
import com.dalsavia.games.social.store.StorageSpaceException;
import com.dalsavia.games.social.store.StoreFactory;
import com.dalsavia.games.social.store.UserStore;
import com.dalsavia.games.social.util.ConfigManager;
import com.dalsavia.games.util.Utils;
import com.dalsavia.games.util.ducktype.DuckTypeConvertor;
import com.google.gson.Gson;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ABTesting {

	/**
	 * Static so getInstance can store it before any instance state exists; it is set once, by the
	 * first getInstance call.
	 */
	private static Context context;
	private String TAG = "ABTesting";

	/**
	 * Value of the user's GUCUSTOMKEY entry from the game-user store, filled in setupABTesting;
	 * while null, every custom-key rule evaluates to false.
	 */
	private String GUCUSTOMKEY_VALUE_ON_STORE = null;
	private final String GUCUSTOMKEY = "GUCUSTOMKEY";

	public static final String ABTEST_SHARED_PREF_NAME = "AB_TESTING_SHARED_PREF";

	private static ABTesting instance = null;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor sharedPrefEditor;
	
	/**
	 * Target object whose annotated fields receive values; kept so the asynchronous setup can
	 * update the same object given to init.
	 */
	private Object classObj = null;

	/**
	 * Raw experiment JSON, written on the background thread in init and read in onPostExecute and
	 * setupABTesting.
	 */
	private String gameABJsonString = "";
	
	private MobiusABTestResponse mobiusABTestResponse;

	private ABTesting(Context context) {
		ABTesting.context = context;
	}

	/**
	 * Receives completion callbacks; it is dereferenced without a null check, so init must be
	 * given a non-null listener.
	 */
	private OnABTesting onAbTesting = null;
	/**
	 * Preference key holding the Gson JSON of the dialog experiment selected in setupABTesting.
	 */
	public static final String CURRENT_DIALOG_EXPERIMENT = "currentDialogExperiment";
	public static final String LAST_DIALOG_SHOWN = "lastDialogShown";

	/**
	 * Callbacks delivered on the main thread from AsyncTask or store callbacks: one when field
	 * values are applied, one per successfully downloaded FILE field.
	 */
	public interface OnABTesting {
		abstract public void onABTestingInitDone();
		abstract public void onABTestingFileDone(String fileName);
	}

	/**
	 * Returns the app-specific external files directory plus "/abtesting/", or null when
	 * getExternalFilesDir reports no storage.
	 */
	public static String getABTestingFileBasePath(Context context) {
		String toReturn = null;
		File baseFolder = context.getExternalFilesDir(null);
		if (baseFolder != null) {
			Log.d("ABTesting", "getABTestingFileBasePath() : " + baseFolder.getAbsolutePath() + "/abtesting");
			toReturn = baseFolder.getAbsolutePath() + "/abtesting/";
		}
		return toReturn;
	}

	/**
	 * Entry point: restores saved values synchronously, then starts the network fetch; the
	 * listener fires later, and only if the fetch and parse succeed.
	 */
	public void init(Object classObj,final OnABTesting onAbTesting) {
		this.onAbTesting = onAbTesting;
	    this.classObj = classObj;
		// Both preference handles must exist before setFieldValues, which reads sharedPref and
		// writes through sharedPrefEditor.
		sharedPrefEditor = context.getSharedPreferences(ABTEST_SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
		sharedPref = context.getSharedPreferences(ABTEST_SHARED_PREF_NAME, Context.MODE_PRIVATE);
		// With both maps null, setFieldValues applies only previously stored preference values, so
		// fields reflect the last session before any download finishes.
		this.setFieldValues(null, null, this.classObj);
		FileUtils fUtils = new FileUtils(context);
		fUtils.copyFileOrDir("abtesting");

		new AsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// The config URL is ASSETS_URL followed by GAME_ID and "_abtesting.json"; a
					// missing config value aborts the fetch and leaves the JSON string empty.
					String AB_TESTING_S3_URL = ConfigManager.getString(context, ConfigVariable.ASSETS_URL);
					String LaunchABTestingUrl = AB_TESTING_S3_URL + ConfigManager.getString(context, ConfigVariable.GAME_ID) + "_abtesting.json";
					gameABJsonString = Utils.getHttpResponse(LaunchABTestingUrl, null);
					Log.d(TAG, "gameAbJsonString : " + gameABJsonString);
				} catch (IncompleteConfigException e) {
					e.printStackTrace();
				}
				// The return value is unused; onPostExecute decides by checking gameABJsonString
				// instead.
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (gameABJsonString != null && !gameABJsonString.equals("")) {
					setupABTesting();
				} else {
					Log.d(TAG, "ABTest JSON String is null or empty");
				}
			}
		}.execute("");

	}
	
	/**
	 * Fetches the custom-key value first, because expression evaluation inside the callback
	 * depends on GUCUSTOMKEY_VALUE_ON_STORE.
	 */
	private void setupABTesting()
	{
		getGameUserCustomKeyValue(new MobiusResponseCallback(){

			@Override
			public void onCompleted(MobiusResponse response) {
				Log.d(TAG, "getGameUserCustomKeyValue() : " + response.getData().toString());
				// On a failed lookup the stored value stays null and evaluation continues, so
				// custom-key rules just evaluate to false.
				if (response.getStatus().equals(MobiusResponse.ResponseStatus.SUCCESS)) {
					JSONObject responseData = response.getData();
					try {
						GUCUSTOMKEY_VALUE_ON_STORE = (String) responseData.getJSONObject("data").get(GUCUSTOMKEY);
						Log.d(TAG, "GUCUSTOMKEY_VALUE_ON_STORE : " + GUCUSTOMKEY_VALUE_ON_STORE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				try {
					Map<String, Object> experiment_fields = new HashMap<String, Object>();
					Map<String, Object> default_fields = new HashMap<String, Object>();
					
					// A parse failure or missing list throws into the outer catch, which skips
					// onABTestingInitDone entirely.
					mobiusABTestResponse = new Gson().fromJson(gameABJsonString, MobiusABTestResponse.class);
					for (Experiment experiment : mobiusABTestResponse.experiments) {
						if (experiment.active == false) {
							continue;
						}
						Boolean exprProperlyEvaluated = evaluateExpression(experiment.expression, experiment.id);

						if (exprProperlyEvaluated) {
							Log.d(TAG, "Experiment Expression : " + experiment.expression);
							Log.d(TAG, "Experiment true for id : " + experiment.id);
							boolean isEvaluatedAlready = false;
							// The "ExperimentId|" flag records that this experiment already
							// matched once on this device, so stats and file downloads happen only
							// on first match.
							if (sharedPref.getBoolean("ExperimentId|" + experiment.id, false)) {
								Log.d(TAG, "Experiment already evaluated");
								isEvaluatedAlready = true;
							}
							if(!isEvaluatedAlready)
							addStats(experiment.id);
							for (FieldContainer fieldContainer : experiment.fields) {
								if (fieldContainer.type.equals("FILE")) {
									if(!isEvaluatedAlready)
									downloadFileAndWrite(fieldContainer);
								} else {
									// Non-file values are collected for setFieldValues on every
									// run, even when the experiment matched before, so fields are
									// reapplied each launch.
									experiment_fields.put(fieldContainer.name, fieldContainer.value);
									Log.d(TAG, "FieldContainerName : " + fieldContainer.name + " ; Value : " + fieldContainer.value);
									try {
										if (fieldContainer.type.equals("NUMBER")) {
											// Gson parses untyped JSON numbers as Double, so the
											// value is cast to Double; INTEGER values are also
											// stored as floats under the "_mobiuswrapper" suffix.
											float number = Float.valueOf(String.valueOf((Double) fieldContainer.value)).floatValue();
											sharedPrefEditor.putFloat(fieldContainer.name + "_mobiuswrapper", number).commit();
										} else if (fieldContainer.type.equals("INTEGER")) {
											float number = Float.valueOf(String.valueOf((Double) fieldContainer.value)).floatValue();
											sharedPrefEditor.putFloat(fieldContainer.name + "_mobiuswrapper", number).commit();
										} else if (fieldContainer.type.equals("BOOLEAN")) {
											sharedPrefEditor.putBoolean(fieldContainer.name + "_mobiuswrapper", (Boolean) fieldContainer.value).commit();
										} else if (fieldContainer.type.equals("STRING")) {
											sharedPrefEditor.putString(fieldContainer.name + "_mobiuswrapper", (String) fieldContainer.value).commit();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Runs once per field, so the experiment is flagged only if it
								// lists at least one field.
								sharedPrefEditor.putBoolean("ExperimentId|" + experiment.id, true).commit();
							}
						}
					}
					
					// Every matching active dialog experiment overwrites
					// CURRENT_DIALOG_EXPERIMENT, so the last match in list order wins.
					for (DialogExperiment dialogExperiment : mobiusABTestResponse.dialogExperiments) {
						if (dialogExperiment.active == false) {
							continue;
						}
						boolean exprEvaluated = evaluateExpression(dialogExperiment.expression, dialogExperiment.id);
						if(exprEvaluated)
						{
							context.getSharedPreferences(ABTEST_SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putString(CURRENT_DIALOG_EXPERIMENT, new Gson().toJson(dialogExperiment)).commit();
						}
					}

					for (FieldContainer fieldContainer : mobiusABTestResponse.defaultFields) {
						default_fields.put(fieldContainer.name, fieldContainer.value);
					}

					for (Map.Entry<String, Object> entry : experiment_fields.entrySet()) {
						Log.d(TAG, "Experiment Fields : " + entry.getKey() + "/" + entry.getValue());
					}

					// Defaults are applied before experiment values inside setFieldValues, so an
					// experiment value overrides a default for the same field name.
					setFieldValues(experiment_fields, default_fields, classObj);

					onAbTesting.onABTestingInitDone();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Records a one-off "experiment_log" stat with a timestamp, using the user's BSB network id
	 * (or a fixed placeholder) as classification and the experiment id as family.
	 */
	protected void addStats(String exprId)
	{
		try {
			UserStore mLocalUserStorage = new UserStore(context);
			String userNid = mLocalUserStorage.getNid(SocialNetworkID.SNID_BSB.getName());

			if (userNid == null) {
				Log.d(TAG, "BSB Login Not happened");
				userNid = "Not Logged In";
			}

			Date date = new Date(System.currentTimeMillis());

			String timestampValue = DuckTypeConvertor.valueOf(date);
			try {
				StatsObject stats = new StatsObject(ConfigManager.getString(context, ConfigVariable.GAME_ID), "experiment_log", timestampValue);
				Log.d(TAG, "Adding experiment counter");
				stats.setClassification(userNid).setFamily(exprId).setForm("").setGenus("").setOrder("").setVariety("").setTribe("").setSpecies("").setPhylum("");

				// Failures while building or storing the stat are only logged; the experiment
				// still proceeds.
				StoreFactory.getStatsStore(context).set(stats, false);
			} catch (StorageException e) {
				e.printStackTrace();
			} catch (IncompleteConfigException e) {
				e.printStackTrace();
			} catch (StorageSpaceException e) {
				e.printStackTrace();
			}
			Log.d("MOBIUS LOG COUNTER", "Back from Mobius Java");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the URL held in a FILE field into the abtesting folder under the field's name, and
	 * notifies the listener only on success.
	 */
	protected void downloadFileAndWrite(final FieldContainer fileExperiment) {
		if (fileExperiment != null) {
			new AsyncTask<String, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(String... params) {
					boolean downloadedSuccessfully = false;
					try {
						// If external storage is unavailable the base path is null, the File
						// constructor throws NullPointerException, and the catch reports failure.
						File abBaseFolder = new File(getABTestingFileBasePath(context));
						Log.d(TAG, "folderPath : " + abBaseFolder.getAbsolutePath());
						if (!abBaseFolder.exists()) {
							Log.d(TAG, "Base Folder doesn't exist");
							// mkdir creates only the last directory level; the external files
							// directory above it must already exist.
							if (!abBaseFolder.mkdir()) {
								return downloadedSuccessfully; // If base folder doesn't exist and we fail to create the same, then return false
							}
						}
						String urlToDownloadFileFrom = (String) fileExperiment.value;
						Utils.downloadFromUrl(urlToDownloadFileFrom, getABTestingFileBasePath(context) + "/" + fileExperiment.name);
						downloadedSuccessfully = true;
					} catch (Exception e) {
						downloadedSuccessfully = false;
						e.printStackTrace();
					}
					return downloadedSuccessfully;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						onAbTesting.onABTestingFileDone(fileExperiment.name);
					}
				}

			}.execute("");
		}
	}

	/**
	 * For each field carrying the MobiusVariable annotation, applies three sources in order: the
	 * stored preference under the field's name, then matching defaults, then matching experiment
	 * values. Each applied value is written back to preferences, so a later source overrides an
	 * earlier one both in memory and on disk.
	 */
	protected void setFieldValues(Map<String, Object> experiment_fields, Map<String, Object> default_fields, Object classObj) {
		try {
			final Class<?> classDef = classObj.getClass();
			Field[] fields = classDef.getDeclaredFields(); // Get fields for
															// classDef
			for (Field field : fields) {
				// A failure on one field is logged and the next field is processed
				try {
					for (Annotation annon : field.getAnnotations()) {
						if (annon.annotationType() == MobiusVariable.class) {
							// Needed so private fields of the target object can be written through
							// reflection.
							field.setAccessible(true);
							if (sharedPref.contains(field.getName())) {
								if (field.getType().equals(int.class)) {
									Log.d(TAG, "Local fields : " + field.getName());
									field.set(classObj, sharedPref.getInt(field.getName(), 0));
								} else if (field.getType().equals(double.class)) {
									Log.d(TAG, "Local fields : " + field.getName());
									// Double fields are stored as float preferences, so values
									// pass through float precision on restore.
									field.set(classObj, sharedPref.getFloat(field.getName(), 0));
								} else if (field.getType().equals(float.class)) {
									Log.d(TAG, "Local fields : " + field.getName());
									field.set(classObj, sharedPref.getFloat(field.getName(), 0));
								} else if (field.getType().equals(long.class)) {
									Log.d(TAG, "Local fields : " + field.getName());
									field.set(classObj, sharedPref.getLong(field.getName(), 0));
								} else if (field.getType().equals(boolean.class)) {
									Log.d(TAG, "Local fields : " + field.getName());
									field.set(classObj, sharedPref.getBoolean(field.getName(), false));
								} else {
									Log.d(TAG, "Local fields : " + field.getName());
									// Any type not listed is read as a String, so a non-String
									// field here throws and is skipped by the per-field catch.
									field.set(classObj, sharedPref.getString(field.getName(), ""));
								}
							}
							// POPULATE ONLY FROM Default Params
							if (default_fields == null) {
								// Leaves the annotation loop, so the init-time call with null maps
								// stops after restoring stored values.
								break;
							}
							for (Map.Entry<String, Object> entry : default_fields.entrySet()) {
								try {
									if (entry.getKey().equals(field.getName())) {
										if (field.getType().equals(int.class)) {
											Log.d(TAG, "Default fields : " + field.getName());
											// Gson gives numbers as Double and the value is
											// floored, e.g. 2.7 becomes 2 and -2.5 becomes -3.
											int number = (int) Math.floor((Double) entry.getValue());
											sharedPrefEditor.putInt(field.getName(), number).commit();
											field.setInt(classObj, number);
										} else if (field.getType().equals(double.class)) {
											Log.d(TAG, "Default fields : " + field.getName());
											sharedPrefEditor.putFloat(field.getName(), ((Double) entry.getValue()).floatValue()).commit();
											field.setDouble(classObj, (Double) entry.getValue());
										} else if (field.getType().equals(float.class)) {
											Log.d(TAG, "Default fields : " + field.getName());
											Log.d(TAG, "Float Key " + field.getName());
											float floatNumber = ((Double) entry.getValue()).floatValue();
											sharedPrefEditor.putFloat(field.getName(), floatNumber).commit();
											field.setFloat(classObj, floatNumber);
										} else if (field.getType().equals(long.class)) {
											Log.d(TAG, "Default fields : " + field.getName());
											sharedPrefEditor.putLong(field.getName(), ((Double) entry.getValue()).longValue()).commit();
											field.setLong(classObj, ((Double) entry.getValue()).longValue());
										} else if (field.getType().equals(boolean.class)) {
											Log.d(TAG, "Default fields : " + field.getName());
											sharedPrefEditor.putBoolean(field.getName(), (Boolean) entry.getValue()).commit();
											field.setBoolean(classObj, (Boolean) entry.getValue());
										} else {
											Log.d(TAG, "Default fields : " + field.getName());
											sharedPrefEditor.putString(field.getName(), (String) entry.getValue()).commit();
											field.set(classObj, entry.getValue());
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// POPULATE ONLY FROM EXPERIMENT PARAMS
							if (experiment_fields == null) {
								// Same early exit when only defaults are supplied.
								break;
							}
							for (Map.Entry<String, Object> entry : experiment_fields.entrySet()) {
								field.setAccessible(true);
								try {
									if (entry.getKey().equals(field.getName())) {
										if (field.getType().equals(int.class)) {
											int number = (int) Math.floor((Double) entry.getValue());
											sharedPrefEditor.putInt(field.getName(), number).commit();
											field.setInt(classObj, number);
										} else if (field.getType().equals(double.class)) {
											Log.d(TAG, "Default fields : " + field.getName());
											sharedPrefEditor.putFloat(field.getName(), ((Double) entry.getValue()).floatValue()).commit();
											field.setDouble(classObj, (Double) entry.getValue());
										} else if (field.getType().equals(float.class)) {
											Log.d(TAG, "Float Key " + field.getName());
											float floatNumber = ((Double) entry.getValue()).floatValue();
											sharedPrefEditor.putFloat(field.getName(), floatNumber).commit();
											field.setFloat(classObj, floatNumber);
										} else if (field.getType().equals(long.class)) {
											sharedPrefEditor.putLong(field.getName(), ((Double) entry.getValue()).longValue()).commit();
											field.setLong(classObj, ((Double) entry.getValue()).longValue());
										} else if (field.getType().equals(boolean.class)) {
											Log.d(TAG, "Default fields : " + field.getName());
											sharedPrefEditor.putBoolean(field.getName(), (Boolean) entry.getValue()).commit();
											field.setBoolean(classObj, (Boolean) entry.getValue());
										} else {
											sharedPrefEditor.putString(field.getName(), (String) entry.getValue()).commit();
											field.set(classObj, entry.getValue());
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a BeanShell script that defines APP_VERSION, OS_VERSION and PERC_USERS, then assigns
	 * the expression to result, evaluates it and returns result. Any EvalError yields false.
	 */
	private boolean evaluateExpression(String exprString, String exprId) {
		Interpreter bsh = new Interpreter();
		try {
			int appVersion = 1;
			String osVersion = "4.0";
			int percUsers = 100;
			try {
				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				osVersion = getAndroidVersionName();
				Random r = new Random();
				// Draws a bucket from 1 to 100; if the package lookup throws first, the draw is
				// skipped and 100 is used.
				percUsers = r.nextInt(100) + 1;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Each expression id keeps the bucket from its first evaluation, so a user stays in
			// the same percentage group across launches.
			percUsers = context.getSharedPreferences(ABTEST_SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(exprId, percUsers);
			context.getSharedPreferences(ABTEST_SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(exprId, percUsers).commit();

			String finalString = "result=" + exprString;
			// Rewrites a GUCUSTOMKEY rule into a literal. For example, result=PERC_USERS<50 &&
			// GUCUSTOMKEY=="vip,beta" matches GUCUSTOMKEY=="vip,beta", yielding the keys vip and
			// beta. Each key is checked against the stored value, and the rule text is replaced,
			// giving result=PERC_USERS<50 && true when both keys are present.
			if (finalString.contains(GUCUSTOMKEY)) {
				String getCustomRulesString = getCustomRulesString(finalString, GUCUSTOMKEY, "\"");
				Log.d(TAG, "CustomRuleString : " + getCustomRulesString);
				String customRulesString = getStringBetween(getCustomRulesString, "\"", "\"");
				Log.d(TAG, GUCUSTOMKEY + " : " + customRulesString);
				String[] customRulesStringArray = customRulesString.replace("\"", "").split(",");

				boolean customGUCKeyResult = false;
				// All keys must be present: the loop stops at the first missing key, leaving the
				// result false.
				for (String customKey : customRulesStringArray) {
					Log.d(TAG, "CustomRules : " + customKey);
					customGUCKeyResult = evaluateCustomKey(customKey);
					if (customGUCKeyResult == false) {
						break;
					}
				}

				// Only the first GUCUSTOMKEY rule in the expression is matched and replaced.
				finalString = finalString.replace(getCustomRulesString, String.valueOf(customGUCKeyResult));
			}
			// The OS version is quoted so expressions compare it as a string, e.g.
			// OS_VERSION.equals("KITKAT").
			finalString = "APP_VERSION=" + appVersion + ";" + "OS_VERSION=" + "\"" + osVersion + "\"" + ";" + "PERC_USERS=" + percUsers + ";" + finalString;
			Log.d(TAG, "expression : " + finalString);
			bsh.eval(finalString);
			return (Boolean) bsh.get("result");
		} catch (EvalError e) {
			Log.d(TAG, "Error : " + e.getScriptStackTrace());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Substring test against the stored value, so a key like "vip" also matches a stored
	 * "vipplus".
	 */
	private boolean evaluateCustomKey(String customKey) {
		boolean isPresent = false;
		try {
			if (GUCUSTOMKEY_VALUE_ON_STORE != null) {
				isPresent = GUCUSTOMKEY_VALUE_ON_STORE.contains(customKey);
				if (isPresent) {
					Log.d(TAG, "evaluateCustomKey : true");
				} else {
					Log.d(TAG, "evaluateCustomKey : false");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPresent;
	}

	/**
	 * Requests the single GUCUSTOMKEY entry asynchronously. On configuration or initialization
	 * errors it calls the callback at once with a synthetic FAILED response, so setup still runs.
	 */
	private void getGameUserCustomKeyValue(MobiusResponseCallback mobiusResponseCallback) {
		try {
			GameUserStore guStore = new GameUserStore(context);
			List<String> keys = new ArrayList<String>();
			keys.add(GUCUSTOMKEY);
			guStore.getAllValuesAsync(keys, mobiusResponseCallback);
		} catch (IncompleteConfigException e) {
			e.printStackTrace();
			mobiusResponseCallback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.GU_GET_ASYNC, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.GU_GET_FAIL, new JSONObject(), e));
		} catch (UserStorageNotInitializedException e) {
			e.printStackTrace();
			mobiusResponseCallback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.GU_GET_ASYNC, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.GU_GET_FAIL, new JSONObject(), e));
		}
	}

	/**
	 * Returns The android version for given API level or UNKNOWN_VERSION for invalid API level
	 */
	private String getAndroidVersionName() {
		String UNKNOWN_VERSION = "UNKNOWN_VERSION";

		final String mVersionNames[] =
				{ "ANDROID BASE", "ANDROID BASE 1.1", "CUPCAKE", "DONUT", "ECLAIR", "ECLAIR_0_1", "ECLAIR_MR1",
						"FROYO", "GINGERBREAD", "GINGERBREAD_MR1", "HONEYCOMB", "HONEYCOMB", "HONEYCOMB",
						"ICE_CREAM_SANDWICH", "ICECREAMSANDWICH", "JELLYBEAN", "JELLYBEAN", "JELLYBEAN", "KITKAT" };// 0-18

		// Subtracting one maps SDK_INT to an array index, e.g. SDK_INT 19 gives index 18, the last
		// entry; any SDK_INT above 19 returns UNKNOWN_VERSION.
		int sdkVersion = Build.VERSION.SDK_INT;
		sdkVersion--;// our array started on zero and android versions start at 1, so we need to make up for this

		if (sdkVersion < mVersionNames.length) {
			return mVersionNames[sdkVersion];
		} else {
			return UNKNOWN_VERSION;
		}
	}

	/**
	 * Gets the substring from full string
	 *
	 * @param string
	 *            Full string
	 * @param prefix
	 *            prefix of string in question
	 * @param suffix
	 *            suffix of string in question
	 */
	private String getCustomRulesString(String string, String prefix, String suffix) {
		String result = null;
		// The pattern spans the prefix up to the second following quote, so it captures a prefix
		// plus one quoted literal, quotes included.
		Pattern pattern = Pattern.compile(prefix + "(.*?)" + suffix + "(.*?)" + suffix);
		Matcher matcher = pattern.matcher(string);
		if (matcher.find()) {
			result = matcher.group();
		}
		return result;
	}

	/**
	 * Gets the string between start and end tokens
	 *
	 * @param string
	 *            Full string
	 * @param startToken
	 *            Token to find
	 * @param endToken
	 *            Token to find
	 */
	private String getStringBetween(String string, String startToken, String endToken) {
		String result = null;
		Pattern pattern = Pattern.compile(startToken + "(.*?)" + endToken);
		Matcher matcher = pattern.matcher(string);
		if (matcher.find()) {
			// group() returns the whole match, so the delimiting quotes stay in the result and the
			// caller strips them.
			result = matcher.group();
		}
		return result;
	}

	/**
	 * Lazily creates the single instance; only the context from the first call is kept, and later
	 * context arguments are ignored.
	 */
	public static ABTesting getInstance(Context context) {
		if (instance == null) {
			instance = new ABTesting(context);
		}
		return instance;
	}

}

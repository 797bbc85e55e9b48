/*
 * Holds an ordered list of recording sessions, and each Recording has its mode, square and
 * front-camera flags, device orientation and file paths. The JSON is nested in two levels: the
 * outer object holds a "recordings" array of objects, and each object's "recording" value is a
 * Recording's own JSON stored as a string. Parsing or building either level returns null when a
 * JSONException occurs. Removal works on two separate sides: removeAll deletes the files on disk,
 * and removeLast drops only the list entry.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

public class Recordings {
	private static final String RECORDINGS = "recordings";
	private static final String RECORDING = "recording";

	public static class Recording {
		private static final String RECORDING_FIELD_MODE = "RECORDING_FIELD_MODE";
		private static final String RECORDING_FIELD_SQUARE = "RECORDING_FIELD_SQUARE";
		private static final String RECORDING_FIELD_FROM_FRONTAL_CAMERA = "RECORDING_FIELD_FROM_FRONTAL_CAMERA";
		private static final String RECORDING_FIELD_DEVICE_ORIENTATION = "RECORDING_FIELD_DEVICE_ORIENTATION";
		private static final String RECORDING_FIELD_URIS = "RECORDING_FIELD_URIS";
		private static final String RECORDING_FIELD_URI = "RECORDING_FIELD_URI";

		public RecordMode mode;
		public boolean isSquare;
		public boolean fromFrontalCamera;
		public int deviceOrientation;
		private List<String> fileList = new ArrayList<>();

		/**
		 * A missing key or a wrong type ends in null for the whole recording, while an unknown
		 * mode code is not an error and only leaves mode null.
		 */
		public static Recording fromJson(String json) {
			Recording recording = new Recording();

			try {
				JSONObject jObj = new JSONObject(json);
				recording.mode = RecordMode.getByValue(jObj.getInt(RECORDING_FIELD_MODE));
				recording.isSquare = jObj.getBoolean(RECORDING_FIELD_SQUARE);
				recording.fromFrontalCamera = jObj.getBoolean(RECORDING_FIELD_FROM_FRONTAL_CAMERA);
				recording.deviceOrientation = jObj.getInt(RECORDING_FIELD_DEVICE_ORIENTATION);
				// Each path sits in its own object with a single key, and this loop reads the
				// paths back in stored order.
				JSONArray jArr = jObj.getJSONArray(RECORDING_FIELD_URIS);
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject urisJson = jArr.getJSONObject(i);
					String uri = urisJson.getString(RECORDING_FIELD_URI);
					recording.fileList.add(uri);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				recording = null;
			}

			return recording;
		}

		public void addFile(String file) {
			fileList.add(file);
		}

		public List<String> getFileList() {
			return fileList;
		}

		/**
		 * mode must be set before this call: a null mode throws a NullPointerException, which is
		 * not caught, and only a JSONException gives null.
		 */
		public String toJson() {
			try {
				JSONObject jObj = new JSONObject();
				jObj.put(RECORDING_FIELD_MODE, mode.getValue());
				jObj.put(RECORDING_FIELD_SQUARE, isSquare);
				jObj.put(RECORDING_FIELD_FROM_FRONTAL_CAMERA, fromFrontalCamera);
				jObj.put(RECORDING_FIELD_DEVICE_ORIENTATION, deviceOrientation);
				JSONArray jArr = new JSONArray();
				for (String uri : fileList) {
					JSONObject urisJson = new JSONObject();
					urisJson.put(RECORDING_FIELD_URI, uri);
					jArr.put(urisJson);
				}
				jObj.put(RECORDING_FIELD_URIS, jArr);
				return jObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * A bad outer structure returns null, but an inner recording that fails to parse is added to
	 * the list as a null entry.
	 */
	public static Recordings fromJson(String json) {
		Recordings recordings = null;
		try {
			recordings = new Recordings();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray arr = jsonObject.getJSONArray(RECORDINGS);
			// Replaces the default list, sized to match the array.
			recordings.recordings = new ArrayList<>(arr.length());
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				String recStr = obj.getString(RECORDING);
				recordings.recordings.add(Recording.fromJson(recStr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			recordings = null;
		}
		return recordings;
	}

	private List<Recording> recordings = new ArrayList<>();

	public void add(Recording rec) {
		recordings.add(rec);
	}

	public int getCount() {
		return recordings.size();
	}

	/**
	 * Returns null when the list is empty.
	 */
	public Recording getLast() {
		Recording last;
		if (recordings.size() > 0) {
			last = recordings.get(recordings.size() - 1);
		} else {
			last = null;
		}
		return last;
	}

	public List<Recording> getList() {
		return recordings;
	}

	/**
	 * Deletes files only, and the recordings stay in the list.
	 */
	public void removeAll() {
		for (Recording rec : recordings) {
			for (String file : rec.getFileList()) {
				File f = new File(file);
				// A file that does not exist is logged with success=false, and no delete is tried.
				boolean success = f.exists() ? f.delete() : false;
				Logger.log("deleting file " + file + ", success=" + success);
			}
		}
	}

	/**
	 * Drops only the entry, and its files stay on disk.
	 */
	public void removeLast() {
		if (recordings.size() > 0) {
			recordings.remove(recordings.size() - 1);
		}
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		JSONArray arr = new JSONArray();

		try {
			for (Recording rec : recordings) {
				JSONObject obj = new JSONObject();
				// The recording's JSON goes in as a string, which Recording.fromJson parses again
				// when the data is read back.
				obj.put(RECORDING, rec.toJson());
				arr.put(obj);
			}
			json.put(RECORDINGS, arr);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}

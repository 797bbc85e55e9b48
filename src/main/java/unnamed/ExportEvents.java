package unnamed;

/**
 * What an export tells the screen that started it. Share methods are the save screen's codes
 * (2 camera roll, 9 GIF ...).
 */
public interface ExportEvents {

    interface ExportCallback {
        void onStart();

        /**
         * The export ended without a file; unexpectedFinish is true when it failed rather than
         * being cancelled.
         */
        void onStatus(int shareMethod, boolean unexpectedFinish);

        void onResult(int shareMethod, String path);

        void onCancel();
    }

    interface ProgressListener {
        /**
         * From 0 to 100 over one export.
         */
        void onProgress(int progress);
    }
}

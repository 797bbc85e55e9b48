package unnamed;

class UncaughtErrorCallback implements RequestExecutor.ErrorCallback {
    UncaughtErrorCallback() {
    }

    @Override
    public void onError(Throwable th) {
        // Null is ignored. Any real throwable is rethrown, wrapped as unchecked.
        if (th != null) {
            throw new RuntimeException("Request threw uncaught throwable", th);
        }
    }
}

/*
 * Keeps transcoders with the source and result classes they were registered for and looks them up
 * by a requested pair. Both lookups first treat a data class already assignable to the requested
 * class as needing no transcoding, then scan entries in registration order. Every method
 * synchronizes on the registry.
 */
package unnamed;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for registering {@link ResourceTranscoder Transcoders} to translate from one class
 * to another.
 */
public class TranscoderRegistry {
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    public synchronized <Z, R> void register(
            Class<Z> dataClass, Class<R> resourceClass, ResourceTranscoder<Z, R> transcoder) {
        transcoders.add(new TranscoderEntry<>(dataClass, resourceClass, transcoder));
    }

    @SuppressWarnings("unchecked")
    public synchronized <Z, R> List<Class<R>> getTranscodeTypes(
            Class<Z> dataClass, Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        // No transcoding is needed when the data already has the requested type.
        if (resourceClass.isAssignableFrom(dataClass)) {
            result.add(resourceClass);
            return result;
        }

        // Each matching entry adds resourceClass again, so two matching entries give a two-element
        // list; no match gives an empty list.
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(dataClass, resourceClass)) {
                result.add(resourceClass);
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            Class<Z> dataClass, Class<R> resourceClass) {
        if (resourceClass.isAssignableFrom(dataClass)) {
            // The assignable case gets the shared unit transcoder rather than a registered one.
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            // The first match in registration order wins, even if a later entry fits more closely.
            if (entry.matches(dataClass, resourceClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + dataClass + " to " + resourceClass);
    }

    private static final class TranscoderEntry<Z, R> {
        private final Class<Z> sourceClass;
        private final Class<R> resultClass;
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(
                Class<Z> sourceClass, Class<R> resultClass,
                ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resultClass = resultClass;
            this.transcoder = transcoder;
        }

        public boolean matches(
                Class<?> dataClass, Class<?> resourceClass) {
            // The registered source must be a supertype of the data, and the requested class a
            // supertype of the registered result: an entry from Object to String matches a request
            // from Integer to CharSequence.
            return sourceClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(resultClass);
        }
    }
}

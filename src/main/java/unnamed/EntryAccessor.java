/*
 * Lets TypefaceCompatBase read weight and italic flags from FontFiles.Entry objects by passing
 * each query straight to the entry.
 */
package unnamed;

class EntryAccessor implements TypefaceCompatBase.FontEntry<FontFiles.Entry> {

    final TypefaceCompatBase target;

    EntryAccessor(TypefaceCompatBase target) {
        this.target = target;
    }

    @Override
    public int getWeight(FontFiles.Entry entry) {
        return entry.getWeight();
    }

    @Override
    public boolean isItalic(FontFiles.Entry entry) {
        return entry.isItalic();
    }
}

package unnamed;

/**
 * Builds a spark-and-flash effect from five components: a four-blob noise filter, smoke and spark
 * emitters, and glow and white flashes. Each public setter maps a single control onto one or more
 * of those components. In the filter, blob 0 is driven by the emit rate and its variance, blobs 1
 * and 2 by the spread and intensity, and blob 3 by the spark amount.
 */
public class SparkFlashEffect extends EffectBase
{
    private final SparkEmitter smokeEmitter;
    private final SparkEmitter sparkEmitter;
    private final FlashEffect glowFlash;
    private final FlashEffect whiteFlash;
    private final BlobNoiseFilter particles;

    public SparkFlashEffect()
    {
        particles = new BlobNoiseFilter();
        particles.addBlob(new BlobNoiseFilter.BlobParams(200.0f, 0.0f, 0.3f, new float[]{0, 0, 0}));
        particles.addBlob(new BlobNoiseFilter.BlobParams(50.0f, 0.95f, 0.9f, new float[]{0, 0, 0}));
        particles.addBlob(new BlobNoiseFilter.BlobParams(10.0f, 0.97f, 0.7f, new float[]{0, 0, 0}));
        particles.addBlob(new BlobNoiseFilter.BlobParams(70.0f, 0.95f, 0.95f, new float[]{1.0f, 1.0f, 1.0f}));
        addComponent(particles);
        // These two calls must come after particles is built, since they write into blob 0. The
        // variance replaces the 0.0 given to blob 0 above with 0.25.
        setEmitRate(200.0f);
        setEmitRateVariance(0.25f);
        smokeEmitter = new SparkEmitter();
        smokeEmitter.setSize(0.02f);
        smokeEmitter.setAlpha(0.5f);
        addComponent(smokeEmitter);
        sparkEmitter = new SparkEmitter();
        sparkEmitter.setSize(0.02f);
        sparkEmitter.setAlpha(0.5f);
        sparkEmitter.setColor(new float[]{1.0f, 1.0f, 1.0f});
        addComponent(sparkEmitter);
        glowFlash = new FlashEffect();
        addComponent(glowFlash);
        whiteFlash = new FlashEffect();
        whiteFlash.setColor(new float[]{1.0f, 1.0f, 1.0f});
        addComponent(whiteFlash);
    }

    public void setFlashAlpha(float alpha)
    {
        whiteFlash.setFlashAlpha(alpha);
        // Zeroing the alpha also zeroes the white flash's glow strength. A later positive alpha
        // does not restore it, and setGlowStrength only touches glowFlash.
        if(alpha <= 0)
        {
            whiteFlash.setGlowStrength(0);
        }
    }

    public void setGlowStrength(float strength)
    {
        glowFlash.setParticleSpread(100.0f * strength);
        glowFlash.setGlowStrength(strength * 0.045f);
    }

    public void setParticleSpread(float spread)
    {
        // A spread of 1 gives 50 and 10, the same first values the constructor gave blobs 1 and 2.
        particles.setBlobScale(1, 50.0f * spread);
        particles.setBlobScale(2, 10.0f * spread);
    }

    public void setIntensity(float intensity)
    {
        particles.setBlobThreshold(1, intensity);
        particles.setBlobThreshold(2, intensity);
        smokeEmitter.setAlpha(intensity);
        glowFlash.setFlashAlpha(intensity);
    }

    public void setEmitRate(float rate)
    {
        particles.setBlobScale(0, rate);
    }

    public void setEmitRateVariance(float variance)
    {
        particles.setBlobThreshold(0, variance);
    }

    public void setSparkAmount(float amount)
    {
        particles.setBlobThreshold(3, amount);
        // At zero or below, blob 3's scale is also set to 0, and no setter here raises it again.
        if(amount <= 0.0f)
        {
            particles.setBlobScale(3, 0.0f);
        }
    }

    public void setSparkIntensity(float intensity)
    {
        sparkEmitter.setAlpha(intensity);
        if(intensity <= 0.0f)
        {
            sparkEmitter.setSize(0.0f);
        }
    }
}

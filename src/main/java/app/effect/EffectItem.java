/*
 * Holds the fixed data of one live-effect catalogue entry, and subclasses such as EffectKindFive
 * only pass their resource ids and name to the constructor. ParticleEffectRenderer matches on the
 * name to pick its particle kind. None of the values change after construction.
 */
package app.effect;

/**
 * One entry of a live-effect catalogue: its picker icon, its title and the name under which the
 * choice is saved and looked up again.
 */
public class EffectItem {
    private final int iconRes;
    private final int titleRes;
    private final String name;

    public EffectItem(int iconRes, int titleRes, String name) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final int getIconRes() {
        return iconRes;
    }

    /**
     * Returns the same id as getIconRes, just as the two title getters return the same value.
     */
    public final int getIconResId() {
        return iconRes;
    }

    public final int getTitle() {
        return titleRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }
}

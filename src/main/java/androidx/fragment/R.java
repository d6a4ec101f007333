package androidx.fragment;

public final class R {
    private R() {
    }

    /**
     * 动画
     */
    public static final class anim {
        private anim() {
        }
    }

    /**
     * 动画
     */
    public static final class animator {
        private animator() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    /**
     * 颜色
     */
    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    /**
     * 资源
     */
    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    /**
     * 需要注意的是 styleable 是 属性的整合。<br>
     * 比如在自定义view的时候，属性集合就是放在styleable里面<br>
     * 最后可以通过TypedArray的getString()、getDrawable().....拿到具体的值<br>
     * Java代码中可以通过styleable来操作
     */
    public static final class styleable {
        public static final int[] a = new int[]{16842755, 16842960, 16842961};
        public static final int[] b = new int[]{16842755, 16842961};

        private styleable() {
        }
    }
}

package androidx.loader;

public final class R {
    private R() {
    }

    /**
     * 属性
     */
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

    /**
     * 尺寸
     */
    public static final class dimen {
        private dimen() {
        }
    }

    /**
     * 图片
     */
    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    /**
     * 整数
     */
    public static final class integer {
        private integer() {
        }
    }

    /**
     * 布局文件
     */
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

    public static final class styleable {
        private styleable() {
        }
    }
}

package com.cyvora.mnjt.lib;

public final class R {
    private R() {
    }

    public final static class style {
        private style() {
        }

        public final static int BaseUnityTheme = 0x7f0e00a1;
        public final static int UnityThemeSelector = 0x7f0e0121;
        public final static int UnityThemeSelector_Translucent = 0x7f0e0122;
    }
}

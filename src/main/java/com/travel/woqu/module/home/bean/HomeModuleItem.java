/*
 * Mutable holder for a home module entry: an index plus three int values for the icon, the name
 * and the tip icon, each settable after construction.
 */
package com.travel.woqu.module.home.bean;

public class HomeModuleItem {
    /**
     * Each field starts at -1, but the only constructor overwrites all four with its arguments.
     */
    private int moduleIndex = -1;
    private int moduleIcon = -1;
    private int moduleName = -1;
    private int tipIcon = -1;

    public HomeModuleItem(int moduleIndex, int moduleIcon, int moduleName,
            int tipIcon) {
        this.moduleIndex = moduleIndex;
        this.moduleIcon = moduleIcon;
        this.moduleName = moduleName;
        this.tipIcon = tipIcon;
    }

    public int getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(int moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    public int getModuleName() {
        return moduleName;
    }

    public void setModuleName(int moduleName) {
        this.moduleName = moduleName;
    }

    public int getTipIcon() {
        return tipIcon;
    }

    public void setTipIcon(int tipIcon) {
        this.tipIcon = tipIcon;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }
}

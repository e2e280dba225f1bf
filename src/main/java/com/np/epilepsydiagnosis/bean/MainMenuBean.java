package com.np.epilepsydiagnosis.bean;

/**
 * One row of a menu list: its name, whether it is selected, and its position.
 */
public class MainMenuBean {

    private String name;
    private boolean selected;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

package com.np.epilepsydiagnosis.bean;

/**
 * One row of the language list: a name, whether it is selected, and its position.
 */
public class LanguageMenuBean extends MainMenuBean {
}

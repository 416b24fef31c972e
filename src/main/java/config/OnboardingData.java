package config;

import java.io.Serializable;

/**
 * Remote config values for the launch screen, plus the geo code and check result found on the way.
 */
public class OnboardingData implements Serializable {
    public int origin;
    public String power;
    public String privacy;
    public String allowedGeos;
    public String sloRu1;
    public String sloRu2;
    public String sloRu3;
    public String sloEn1;
    public String sloEn2;
    public String sloEn3;
    public String privacyRu;
    public String privacyEn;
    public String geoCode;
    public boolean checkPassed;
}

package com.jaltatia.clientservices.call.feature;

/**
 * Busy indicator feature configuration information
 */
public class BusyIndicator {

    /**
     * All fields are final, so an instance is an immutable snapshot of the indicator state.
     */
    private final String mDestinationExtension;
    private final String mDestinationShortForm;
    private final String mDestinationLabel;
    /**
     * Also reflects parked-call status when this indicator stands for a parked call.
     */
    private final boolean mIsBusy;
    private final int mButtonLocation;

    /**
     * Constructor
     *
     * @param destinationExtension the configured destination of this busy indicator
     * @param destinationShortForm the destination short form for this busy indicator
     * @param destinationLabel the label of the destination of this busy indicator
     * @param isBusy specifies whether the busy indicator is currently active. Refers to CallParked status as well if the busyIndicator corresponds to a parked call
     * @param buttonLocation the button location of this busy indicator
     */
    public BusyIndicator(String destinationExtension, String destinationShortForm,
                         String destinationLabel, boolean isBusy, int buttonLocation) {
        mDestinationExtension = destinationExtension;
        mDestinationShortForm = destinationShortForm;
        mDestinationLabel = destinationLabel;
        mIsBusy = isBusy;
        mButtonLocation = buttonLocation;
    }

    /**
     * Gets the configured destination of this busy indicator.
     *
     * @return a valid contact address with domain or a short form address, i.e. extension or UUI
     */
    public String getDestinationExtension() {
        return mDestinationExtension;
    }

    /**
     * Gets the destination short form for this busy indicator
     *
     * @return the short form of the destination address which is typically the extension of the contact
     */
    public String getDestinationShortForm() {
        return mDestinationShortForm;
    }

    /**
     * Gets the label of the destination of this busy indicator.
     *
     * @return the label of the configured destination
     */
    public String getDestinationLabel() {
        return mDestinationLabel;
    }

    /**
     * Specifies whether the busy indicator is currently active. Refers to CallParked status as well if the BusyIndicator corresponds to a parked call.
     *
     * @return true if the busy indicator is currently active; otherwise false
     */
    public boolean isBusy() {
        return mIsBusy;
    }

    /**
     * Gets the button location of this busy indicator.
     *
     * @return the button location of this busy indicator
     */
    public int getButtonLocation() {
        return mButtonLocation;
    }


    /**
     * Compares every field; the string fields are dereferenced on the other object, so a null
     * there fails with an exception rather than returning false.
     */
    @Override
    public boolean equals(Object obj) {

        // Check if the same.
        if (this == obj) {
            return true;
        }

        // Check null and type
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }


        BusyIndicator busyIndicator = (BusyIndicator) obj;

        // mDestinationExtension must be the same.
        if (!busyIndicator.mDestinationExtension.equals(this.mDestinationExtension)) {
            return false;
        }

        // mDestinationShortForm must be the same.
        if (!busyIndicator.mDestinationShortForm.equals(this.mDestinationShortForm)) {
            return false;
        }

        // mDestinationLabel must be the same.
        if (!busyIndicator.mDestinationLabel.equals(this.mDestinationLabel)) {
            return false;
        }

        // mIsBusy must be the same.
        if (busyIndicator.mIsBusy != this.mIsBusy) {
            return false;
        }

        // mButtonLocation must be the same.
        if (busyIndicator.mButtonLocation != this.mButtonLocation) {
            return false;
        }

        return true;
    }

    /**
     * Combines the same five fields that equals compares. The shift by 32 on an int is taken mod
     * 32, giving location ^ location. 1231 and 1237 are Boolean.hashCode values.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDestinationExtension == null) ? 0 : mDestinationExtension.hashCode());
        result = prime * result + ((mDestinationShortForm == null) ? 0 : mDestinationShortForm.hashCode());
        result = prime * result + ((mDestinationLabel == null) ? 0 : mDestinationLabel.hashCode());
        result = prime * result + (mIsBusy? 1231 : 1237);
        result = prime * result + (mButtonLocation ^ (mButtonLocation >>> 32));
        return result;
    }

    /**
     * Debug text only; null fields print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BusyIndicator{")
                .append("mDestinationExtension=").append(mDestinationExtension)
                .append(", mDestinationShortForm=").append(mDestinationShortForm)
                .append(", mDestinationLabel=").append(mDestinationLabel)
                .append(", mIsBusy=").append(mIsBusy)
                .append(", mButtonLocation=").append(mButtonLocation)
                .append("}");
        return sb.toString();
    }

}

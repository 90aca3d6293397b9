package com.jaltatia.clientservices.call.feature;

/**
 * Autodial feature configuration information
 * is used as part of the {@link CallFeatureService#updateAutodial(Autodial, UpdateAutodialCompletionHandler)} method.
 */
public class Autodial {

    /**
     * Button location cannot change; it identifies which button this configuration belongs to.
     */
    private final int mButtonLocation;
    private String mDestinationLabel;
    private String mDestinationExtension;
    /**
     * Editability is fixed at construction; the setters do not consult it.
     */
    private final boolean mIsDestinationExtensionEditable;

    /**
     * Constructor
     *
     * @param buttonLocation the button location of this autodial button
     * @param destinationLabel the destination label associated with this autodial button
     * @param destinationExtension destination extension associated with this autodial button
     * @param isDestinationExtensionEditable specifies whether the destination extension can be modifiable by the user
     */
    public Autodial(int buttonLocation, String destinationLabel, String destinationExtension,
                    boolean isDestinationExtensionEditable) {
        mButtonLocation = buttonLocation;
        mDestinationLabel = destinationLabel;
        mDestinationExtension = destinationExtension;
        mIsDestinationExtensionEditable = isDestinationExtensionEditable;
    }

    /**
     * Gets the button location of this autodial button.
     *
     * @return the button location of this autodial button
     */
    public int getButtonLocation() {
        return mButtonLocation;
    }

    /**
     * Gets the destination label of this autodial button.
     *
     * @return the destination label associated with this autodial button
     */
    public String getDestinationLabel() {
        return mDestinationLabel;
    }

    /**
     * Sets the destination label for this autodial button.
     *
     * @param destinationLabel destination label associated with this autodial button.
     */
    public void setDestinationLabel(String destinationLabel) {
        mDestinationLabel = destinationLabel;
    }

    /**
     * Gets the destination extension of this autodial button.
     *
     * @return the destination extension that the user has associated with this autodial button
     */
    public String getDestinationExtension() {
        return mDestinationExtension;
    }

    /**
     * Sets the destination extension for this autodial button.
     *
     * @param destinationExtension destination extension associated with this autodial button.
     */
    public void setDestinationExtension(String destinationExtension) {
        mDestinationExtension = destinationExtension;
    }

    /**
     * Specifies whether the destination extension can be modifiable by the user.
     *
     * @return true if the destination extension can be edited; false if the destination extension cannot be edited
     */
    public boolean isDestinationExtensionEditable() {
        return mIsDestinationExtensionEditable;
    }

    /**
     * Compares all four fields; label and extension are dereferenced on the other object, so both
     * must be non-null there.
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


        Autodial autodial = (Autodial) obj;

        // mButtonLocation must be the same.
        if (autodial.mButtonLocation != this.mButtonLocation) {
            return false;
        }

        // mDestinationLabel must be the same.
        if (!autodial.mDestinationLabel.equals(this.mDestinationLabel)) {
            return false;
        }

        // mDestinationExtension must be the same.
        if (!autodial.mDestinationExtension.equals(this.mDestinationExtension)) {
            return false;
        }

        if (autodial.mIsDestinationExtensionEditable != this.mIsDestinationExtensionEditable) {
            return false;
        }

        return true;
    }

    /**
     * Combines all fields equals compares. For an int, the unsigned shift by 32 is taken mod 32,
     * so the location term is location ^ location. 1231 and 1237 are the booleans' hash values
     * from Boolean.hashCode.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + (mButtonLocation ^ (mButtonLocation >>> 32));
        result = prime * result + ((mDestinationLabel == null) ? 0 : mDestinationLabel.hashCode());
        result = prime * result + ((mDestinationExtension == null) ? 0 : mDestinationExtension.hashCode());
        result = prime * result + (mIsDestinationExtensionEditable? 1231 : 1237);
        return result;
    }

    /**
     * Debug text only; values are appended as they are, with null printed as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Autodial{")
                .append("mButtonLocation=").append(mButtonLocation)
                .append("mDestinationLabel=").append(mDestinationLabel)
                .append(", mDestinationExtension=").append(mDestinationExtension)
                .append(", mIsDestinationExtensionEditable=").append(mIsDestinationExtensionEditable)
                .append("}");
        return sb.toString();
    }


}

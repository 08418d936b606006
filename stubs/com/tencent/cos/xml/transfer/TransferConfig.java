// Stand-in for com.tencent.cos.xml.transfer.TransferConfig of the Tencent COS Android SDK, which no
// registry serves: from what size an upload goes in parts. The local store of this stand-in
// copies every file in one go, so the threshold is only recorded.
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    final long divisionForUpload;

    private TransferConfig(Builder builder) {
        this.divisionForUpload = builder.divisionForUpload;
    }

    public static class Builder {
        private long divisionForUpload = 2L * 1024 * 1024;

        public Builder setDivisionForUpload(long divisionForUpload) {
            this.divisionForUpload = divisionForUpload;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}

/*
 * Describes one purchasable plan (prices with currency units, duration, billing cycle, renewal
 * price, store product id and a raw payment-method string) and lets it move between Android
 * components as a Parcelable. Equality and hashing cover all fourteen constructor fields.
 * writeToParcel and CREATOR.createFromParcel must write and read the same fields in the same
 * order, with the same null markers. payTypeList is derived from payList each time it is read.
 */
package com.next.space.block.model.user.pay

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class PlanDTO(
    var id: String? = null,
    var name: String? = null,
    var originalPrice: BigDecimal? = null, //原价
    var originalPriceUnit: PriceUnit? = null, //原价货币
    var currentPrice: BigDecimal? = null, //优惠后价格
    var currentPriceUnit: PriceUnit? = null, //优惠后价格货币
    var spaceType: String? = null, //空间类型id
    var spacePlanType: SpacePlanType? = null, //空间套餐类型
    var description: String? = null, //套餐描述说明，用于前端展示
    var monthNum: BigDecimal? = null, //时长, eg：12或者3
    var paymentType: PaymentType? = null, //付款周期类型
    var renewPrice: Float? = null, //续费价格
    var productId: String? = null, //内购商品id
    var payList:String? = null //支付方式
) : Parcelable {

    /**
     * Two plans are equal only when all fourteen fields match. The BigDecimal fields use
     * BigDecimal.equals, which also compares scale, so a monthNum of 12 and one of 12.0 make two
     * plans unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanDTO) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (originalPrice != other.originalPrice) return false
        if (originalPriceUnit != other.originalPriceUnit) return false
        if (currentPrice != other.currentPrice) return false
        if (currentPriceUnit != other.currentPriceUnit) return false
        if (spaceType != other.spaceType) return false
        if (spacePlanType != other.spacePlanType) return false
        if (description != other.description) return false
        if (monthNum != other.monthNum) return false
        if (paymentType != other.paymentType) return false
        // Casting to Any? makes this use Float.equals instead of the IEEE comparison Kotlin
        // applies to Float operands. So NaN equals NaN and 0.0f differs from -0.0f, which matches
        // the hash taken from renewPrice.
        if ((renewPrice as Any?) != other.renewPrice) return false
        if (productId != other.productId) return false
        if (payList != other.payList) return false

        return true
    }

    /**
     * Each field's hash is folded into an accumulator multiplied by 31, in the same field order as
     * equals, and a null field adds 0. For example, a null id and a name of "a" give 31 * 0 +
     * "a".hashCode() at this point.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (originalPrice?.hashCode() ?: 0)
        result = 31 * result + (originalPriceUnit?.hashCode() ?: 0)
        result = 31 * result + (currentPrice?.hashCode() ?: 0)
        result = 31 * result + (currentPriceUnit?.hashCode() ?: 0)
        result = 31 * result + (spaceType?.hashCode() ?: 0)
        result = 31 * result + (spacePlanType?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (monthNum?.hashCode() ?: 0)
        result = 31 * result + (paymentType?.hashCode() ?: 0)
        result = 31 * result + (renewPrice?.hashCode() ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (payList?.hashCode() ?: 0)
        return result
    }

    /**
     * Every PayType entry whose value occurs inside payList is kept, in entry order. A null
     * payList counts as empty and gives an empty set.
     */
    val payTypeList: Set<PayType>
        get() = buildSet {
            PayType.entries.forEach {
                if((this@PlanDTO.payList ?: "").contains(it.value)){
                    add(it)
                }
            }
        }

    /**
     * Fields are written in constructor order, and createFromParcel reads them in that same order.
     * Adding, removing or moving a field here needs the matching change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeSerializable(originalPrice)
        // A nullable enum is written as an int flag, 0 for null and 1 for present, followed by the
        // constant's name only when present.
        if (originalPriceUnit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Because the name is stored, renaming a constant makes valueOf throw for data written
            // under the old name.
            dest.writeString(originalPriceUnit!!.name)
        }
        dest.writeSerializable(currentPrice)
        if (currentPriceUnit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(currentPriceUnit!!.name)
        }
        dest.writeString(spaceType)
        // spacePlanType is a value class, so it travels as its wire string.
        dest.writeString(spacePlanType?.value)
        dest.writeString(description)
        dest.writeSerializable(monthNum)
        if (paymentType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(paymentType!!.name)
        }
        // renewPrice gets the same 0 or 1 flag because writeFloat has no null form.
        if (renewPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(renewPrice!!)
        }
        dest.writeString(productId)
        dest.writeString(payList)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlanDTO> {
        /**
         * Values are read into locals in write order and only then passed to the constructor. This
         * way each read consumes exactly what its writeToParcel counterpart produced.
         */
        override fun createFromParcel(parcel: Parcel): PlanDTO {
            val id: String?
            val name: String?
            val originalPrice: BigDecimal?
            val originalPriceUnit: PriceUnit?
            val currentPrice: BigDecimal?
            val currentPriceUnit: PriceUnit?
            val spaceType: String?
            val spacePlanType: SpacePlanType?
            val description: String?
            val monthNum: BigDecimal?
            val paymentType: PaymentType?
            val renewPrice: Float?
            val productId: String?
            val payList: String?

            id = parcel.readString()
            name = parcel.readString()
            originalPrice = parcel.readSerializable() as BigDecimal?
            originalPriceUnit = if (parcel.readInt() != 0) {
                // A nonzero flag means a name string follows. The !! throws if that string is
                // null, and valueOf throws if the name matches no constant.
                PriceUnit.valueOf(parcel.readString()!!)
            } else null
            currentPrice = parcel.readSerializable() as BigDecimal?
            currentPriceUnit = if (parcel.readInt() != 0) {
                PriceUnit.valueOf(parcel.readString()!!)
            } else null
            spaceType = parcel.readString()
            spacePlanType = parcel.readString()?.let { SpacePlanType(it) }
            description = parcel.readString()
            monthNum = parcel.readSerializable() as BigDecimal?

            paymentType = if (parcel.readInt() != 0) {
                PaymentType.valueOf(parcel.readString()!!)
            } else null
            renewPrice = if (parcel.readInt() != 0) {
                parcel.readFloat()
            } else null
            productId = parcel.readString()
            payList = parcel.readString()

            return PlanDTO(
                id,
                name,
                originalPrice,
                originalPriceUnit,
                currentPrice,
                currentPriceUnit,
                spaceType,
                spacePlanType,
                description,
                monthNum,
                paymentType,
                renewPrice,
                productId,
                payList
            )
        }

        /**
         * The framework calls this to allocate typed arrays when it unparcels lists of plans.
         */
        override fun newArray(size: Int): Array<PlanDTO?> = arrayOfNulls(size)
    }
}

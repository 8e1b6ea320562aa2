/*
 * Smooths round-trip-time samples, derives a retransmission timeout from the smoothed value and
 * its mean deviation, and grades link quality in windows of 20 samples.
 */
package pelbezo.mtmgr;

public class RTT {
	private double m_M;
	private double m_R;
	private double m_RTO;
	private double m_D;
	
	static final int STATE_CHANGE_INTERVAL = 15;
	static final int UPDATE_DURTATION = 20;		// 20次进行一次状态调整
	static final int MAX_RTT_VALUE = 1000;
	
	public RTT() {
		m_M = m_R = 0.0;
		m_RTO = 5;		// 初始值
		m_D = 0;

	}

	/**
	 * Any sample taken while m_R is 0, including the first, seeds both values.
	 */
	public synchronized void setRTT(double newRTT) {
		if (m_R == 0) {
			m_M = newRTT;
			m_R = newRTT;
		} else {
			m_M = newRTT;
			// Later samples blend 90% old with 10% new, truncated: m_R 100 and sample 200 give
			// 110.
			m_R = (long)(m_R * (1 - 0.1) + m_M * (1 - 0.9));;
			
		}
		
		calacNetQuality(m_R);
		m_D = ((m_D + Math.abs(m_R - m_M)) / 2.0);
		// With m_R 110, m_M 200 and prior m_D 0, m_D becomes 45 and RTO = 110 - 11.25 + 4 * (45 +
		// 11.25) = 323.75, truncated to 323.
		m_RTO = (long)(m_R + 0.125 * (m_R - m_M) + 
				4 * (m_D + 0.25 * Math.abs((Math.abs(m_R - m_M) - m_D))));
	}

	/**
	 * Grows linearly by 30% per retry: two retries give 1.6 times m_RTO.
	 */
	double getRTO(long retryCount) {
		return m_RTO * (1 + 0.3 * retryCount);
	}
	
	synchronized double getRealRTT() {
		return m_R;	
	}
	
	boolean isGoodQuality() {
		return m_bGoodQuality;
	}
	
	/**
	 * Receives the smoothed RTT, not the raw sample; after 20 calls quality turns bad if at least
	 * 15 were 1000 or more, otherwise good.
	 */
	protected void calacNetQuality(double newRTT) {
		++m_dwTotalSetCounts;
		
		if ( newRTT >= MAX_RTT_VALUE) {
			++m_dwMaxValueCounts;
		}
		
		if (m_dwTotalSetCounts >= UPDATE_DURTATION) {
			// 达到最大值的次数不少于STATE_CHANGE_INTERVAL时判定为质量差
			if (m_dwMaxValueCounts >= STATE_CHANGE_INTERVAL) {
				m_bGoodQuality = false;
			} else {
				m_bGoodQuality = true;
			}
			m_dwTotalSetCounts = 0;	// 清0
			m_dwMaxValueCounts = 0;
		}
	}
	
	protected int m_dwTotalSetCounts = 0;
	protected int m_dwMaxValueCounts = 0;
	protected boolean m_bGoodQuality = true;
}

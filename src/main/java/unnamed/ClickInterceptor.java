package unnamed;

/**
 * Returning true consumes the click; EndIconClickListener then skips launching the item.
 */
public interface ClickInterceptor {
    //클릭 이벤트를 가로채고 계속 진행할지 여부 결정
    boolean canHandleClick(AppItem appInfo);
}

package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 기하학적 메서드 유틸리티
 */
public class ViewCoordinates {
    /**
     * Per-thread scratch objects, reused so repeated calls avoid allocation.
     */
    public static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();
    public static final ThreadLocal<RectF> rectFCache = new ThreadLocal<>();

    // 하위 뷰의 경계를 상위 뷰의 좌표계에서 계산하는 메소드
    public static void getDescendantRect(ViewGroup parent, View child, Rect rect) {
        // 하위 뷰의 초기 경계값 설정
        rect.set(0, 0, child.getWidth(), child.getHeight());

        // 매트릭스 캐싱 관리
        Matrix matrix = matrixCache.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else {
            matrix.reset();  // 매트릭스 초기화
        }

        // 하위 뷰별 매트릭스 설정
        getDescendantMatrix(parent, child, matrix);

        // 변환 적용
        RectF rectF = rectFCache.get();
        if (rectF == null) {
            rectF = new RectF();
            rectFCache.set(rectF);
        }
        rectF.set(rect);
        matrix.mapRect(rectF);
        // Adding 0.5 then truncating rounds non-negative edges: 10.6 gives 11, 10.4 gives 10.
        rect.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }

    // 부모 뷰를 기준으로 하위 뷰의 매트릭스를 계산하는 메소드
    public static void getDescendantMatrix(ViewParent parent, View child, Matrix matrix) {
        ViewParent viewParent = child.getParent();
        // Stops at parent; if parent is not an ancestor, the walk runs up to the root.
        if (viewParent instanceof View && viewParent != parent) {
            View vp = (View) viewParent;
            getDescendantMatrix(parent, vp, matrix);  // 재귀적 매트릭스 계산
            // Pre-ops after recursion nest inward: ancestors, their scroll, then this view's
            // offset and matrix.
            matrix.preTranslate(-vp.getScrollX(), -vp.getScrollY());  // 스크롤 반영
        }

        // 현재 뷰의 위치 및 매트릭스 변환 반영
        matrix.preTranslate(child.getLeft(), child.getTop());
        if (!child.getMatrix().isIdentity()) {
            matrix.preConcat(child.getMatrix());
        }
    }
}
